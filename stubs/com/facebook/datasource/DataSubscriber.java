package com.facebook.datasource;

/**
 * Replacement for Fresco's DataSubscriber: told when its data source has a result or failed.
 */
public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
