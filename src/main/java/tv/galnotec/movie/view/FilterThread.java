package tv.galnotec.movie.view;

class FilterThread extends Thread{
    final FilterView view;

    FilterThread(FilterView view){
        this.view = view;
    }

    @Override
    public void run() {
        // Builds the table off the UI thread. view.mode is read after buildTable returns.
        view.sendViewMessage(view.buildTable(), view.mode);
    }
}
