// Stand-in for RongCloud IMKit 2.8's IHistoryDataResultCallback: hands loaded history to the chat screen.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
