package tv.galnotec.movie.act;

/*
 * DialogEntry - a key and value pair used by PlayerDialog
 */
class DialogEntry {

    final PlayerDialog dialog;

    /**
     * Key and value are set only in the constructor; there are no setters.
     */
    private String key;
    private Object value;

    public DialogEntry(PlayerDialog parent, String key, Object value) {
        this.dialog = parent;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

};
