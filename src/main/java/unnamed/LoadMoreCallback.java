package unnamed;

/**
 * Called by SharedBuses when the list is scrolled to its last item.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
