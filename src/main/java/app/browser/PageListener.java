package app.browser;

public interface PageListener{
    /**
     * Callbacks carry the item's position index for resuming and pausing.
     */
    void onItemResumed(int position);
    void onItemPaused(int position);
}
