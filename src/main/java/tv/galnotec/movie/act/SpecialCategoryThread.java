/*
 * Background thread that loads the special category list into the special screen, retrying once,
 * and sends message 5 on failure or 1 on success.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class SpecialCategoryThread extends Thread{
	
	final SpecialMainActivity act;
	
	SpecialCategoryThread(SpecialMainActivity parent){
		super();
		this.act = parent;
	}

	@Override
	public void run() {
        act.categories = new XiaoVLoader().getSepcialCategoryList();
        // Only a null result is retried, after a half-second pause; an empty list is not.
        if (act.categories == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            act.categories = new XiaoVLoader().getSepcialCategoryList();
        }
        if (act.categories == null || act.categories.size() <= 0) {
        	act.messageHandler.sendEmptyMessage(5);
        } else {
        	act.messageHandler.sendEmptyMessage(1);
        }
	}
	
}
