package app.browser;

public interface PageListener{
    /**
     * Callbacks carry the item's position index for selection and removal.
     */
    void onItemSelected(int position);
    void onItemRemoved(int position);
}
