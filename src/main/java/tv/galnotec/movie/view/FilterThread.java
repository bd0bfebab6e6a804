package tv.galnotec.movie.view;

class FilterThread extends Thread{
    final FilterDialog dialog;

    FilterThread(FilterDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Builds the table off the UI thread. dialog.mode is read after buildTable returns.
        dialog.sendViewMessage(dialog.buildTable(), dialog.mode);
    }
}
