/*
 * Background thread that loads one group's movies into the special list screen, retrying once
 * after a null result, and then sends 560 or 2333 to its handler.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class SpecialListLoaderThread extends Thread {

    private int groupId;
	final SpecialListActivity act;

    public SpecialListLoaderThread(SpecialListActivity parent, int groupId) {
        this.act = parent;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        // ListView内容加载
        try {
            act.movies = new XiaoVLoader().getMovieList(groupId);
            if (act.movies == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                act.movies = new XiaoVLoader().getMovieList(groupId);
            }
            // An empty or still-null list sends 2333; an exception thrown before sending ends the
            // thread with no message.
            if (act.movies == null || act.movies.size() <= 0) {
                act.listHandler.sendEmptyMessage(2333);
            } else {
                act.listHandler.sendEmptyMessage(560);
            }
        } catch (Exception e) {

        }
    }
    
}
