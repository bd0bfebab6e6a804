/*
 * Background thread that fetches the cinema movie list into the host screen's fields, then signals
 * the host's handler.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class CinemaLoadThread extends Thread{
        
    	final Act_Async act;
    	
    	CinemaLoadThread(Act_Async act){
    		super();
    		this.act = act;
    	}
    	
        @Override
        public void run(){

                act.loader = new XiaoVLoader();
                act.movies = act.loader.getCinemaMovieList();

                // Message 1 is sent whether the fetch returned a list, an empty list or null.
                act.handler.sendEmptyMessage(1);

        }
}
