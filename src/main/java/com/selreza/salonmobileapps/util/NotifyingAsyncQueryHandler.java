package com.selreza.salonmobileapps.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs queries off the main thread and hands each result to its listener on a later turn of the
 * looper of the thread that created the handler, never from inside startQuery.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    public interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    private final AsyncQueryListener mListener;

    public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
        super(resolver);
        mListener = listener;
    }

    /**
     * A query that failed arrives with a null cursor.
     */
    @Override
    protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        // Posting moves the listener call to a later turn of the looper, never inside startQuery.
        post(new Runnable() {
            @Override
            public void run() {
                // Nothing here closes the cursor; the listener must close it.
                mListener.onQueryComplete(token, cookie, cursor);
            }
        });
    }
}
