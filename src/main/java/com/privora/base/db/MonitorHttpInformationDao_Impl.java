/*
 * Implements the HTTP-record DAO on a RoomDatabase with prepared statements. insert and update
 * each bind all 22 HttpInformation columns and run in a transaction, and deleteAll reuses a shared
 * statement. The two LiveData queries rerun whenever the table is invalidated. readRow maps a
 * cursor row back to an entity. For any record, insert must come before update, because update
 * finds its row by the id that insert returned.
 */
package com.privora.base.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hand-written in the shape Room generates for MonitorHttpInformationDao (no annotation processor
 * runs); columns and their order follow the schema of MonitorHttpInformationDatabase_Impl.
 */
public final class MonitorHttpInformationDao_Impl implements MonitorHttpInformationDao {
    /**
     * The table the invalidation tracker watches for both LiveData queries.
     */
    private static final String TABLE = "monitor_httpInformation";

    private final RoomDatabase __db;

    /**
     * Built once per DAO, so its compiled statement is reused across inserts.
     */
    private final EntityInsertionAdapter<HttpInformation> __insertionAdapterOfHttpInformation;

    private final EntityDeletionOrUpdateAdapter<HttpInformation> __updateAdapterOfHttpInformation;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MonitorHttpInformationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHttpInformation = new EntityInsertionAdapter<HttpInformation>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. A
                // non-zero id is inserted as given, and OR ABORT fails the insert if that id
                // already exists.
                return "INSERT OR ABORT INTO `monitor_httpInformation` (`id`,`url`,`host`,`path`,`scheme`,`protocol`,`method`,`requestHeaders`,`responseHeaders`,`requestBody`,`requestContentType`,`requestContentLength`,`responseBody`,`responseContentType`,`responseContentLength`,`requestDate`,`responseDate`,`responseTlsVersion`,`responseCipherSuite`,`responseCode`,`responseMessage`,`error`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HttpInformation value) {
                // Bind positions follow the column order of createQuery: 1 is id and 22 is error.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getUrl());
                stmt.bindString(3, value.getHost());
                stmt.bindString(4, value.getPath());
                stmt.bindString(5, value.getScheme());
                stmt.bindString(6, value.getProtocol());
                stmt.bindString(7, value.getMethod());
                stmt.bindString(8, value.getRequestHeaders());
                stmt.bindString(9, value.getResponseHeaders());
                stmt.bindString(10, value.getRequestBody());
                stmt.bindString(11, value.getRequestContentType());
                stmt.bindLong(12, value.getRequestContentLength());
                stmt.bindString(13, value.getResponseBody());
                stmt.bindString(14, value.getResponseContentType());
                stmt.bindLong(15, value.getResponseContentLength());
                stmt.bindLong(16, value.getRequestDate());
                stmt.bindLong(17, value.getResponseDate());
                stmt.bindString(18, value.getResponseTlsVersion());
                stmt.bindString(19, value.getResponseCipherSuite());
                stmt.bindLong(20, value.getResponseCode());
                stmt.bindString(21, value.getResponseMessage());
                // error is the only nullable property, so it alone needs a null check before
                // binding.
                if (value.getError() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getError());
                }
            }
        };
        this.__updateAdapterOfHttpInformation = new EntityDeletionOrUpdateAdapter<HttpInformation>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, id included, and finds the row through the 23rd parameter.
                return "UPDATE OR ABORT `monitor_httpInformation` SET `id` = ?,`url` = ?,`host` = ?,`path` = ?,`scheme` = ?,`protocol` = ?,`method` = ?,`requestHeaders` = ?,`responseHeaders` = ?,`requestBody` = ?,`requestContentType` = ?,`requestContentLength` = ?,`responseBody` = ?,`responseContentType` = ?,`responseContentLength` = ?,`requestDate` = ?,`responseDate` = ?,`responseTlsVersion` = ?,`responseCipherSuite` = ?,`responseCode` = ?,`responseMessage` = ?,`error` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HttpInformation value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getUrl());
                stmt.bindString(3, value.getHost());
                stmt.bindString(4, value.getPath());
                stmt.bindString(5, value.getScheme());
                stmt.bindString(6, value.getProtocol());
                stmt.bindString(7, value.getMethod());
                stmt.bindString(8, value.getRequestHeaders());
                stmt.bindString(9, value.getResponseHeaders());
                stmt.bindString(10, value.getRequestBody());
                stmt.bindString(11, value.getRequestContentType());
                stmt.bindLong(12, value.getRequestContentLength());
                stmt.bindString(13, value.getResponseBody());
                stmt.bindString(14, value.getResponseContentType());
                stmt.bindLong(15, value.getResponseContentLength());
                stmt.bindLong(16, value.getRequestDate());
                stmt.bindLong(17, value.getResponseDate());
                stmt.bindString(18, value.getResponseTlsVersion());
                stmt.bindString(19, value.getResponseCipherSuite());
                stmt.bindLong(20, value.getResponseCode());
                stmt.bindString(21, value.getResponseMessage());
                if (value.getError() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getError());
                }
                // The WHERE id. If no row has this id, nothing changes and no error is raised.
                stmt.bindLong(23, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM monitor_httpInformation";
            }
        };
    }

    @Override
    public long insert(final HttpInformation model) {
        // Rejects calls made inside a suspending transaction, since this call blocks.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The rowid SQLite assigned, which MonitorInterceptor keeps so it can update the same
            // row later.
            long _result = __insertionAdapterOfHttpInformation.insertAndReturnId(model);
            // Without this mark, endTransaction in finally rolls the insert back, so an exception
            // from the adapter leaves no row behind.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final HttpInformation model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds this entity and runs the UPDATE. A record never inserted still has id 0 and
            // matches no row.
            __updateAdapterOfHttpInformation.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so it is handed
        // back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<HttpInformation>> queryAllRecordObservable(final int limit) {
        // Takes a pooled statement sized for one argument, the limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM monitor_httpInformation ORDER BY id DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        // false runs the query outside a transaction. The Callable runs again on each change to
        // the table while the LiveData is active.
        return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, new Callable<List<HttpInformation>>() {
            @Override
            public List<HttpInformation> call() {
                final Cursor c = DBUtil.query(__db, _statement, false, null);
                try {
                    // Presized to the cursor's row count. An empty table gives an empty list, not
                    // null.
                    final List<HttpInformation> _result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        _result.add(readRow(c));
                    }
                    return _result;
                } finally {
                    c.close();
                }
            }

            // The pooled statement is reused on every rerun, so it is only returned when the
            // Callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<HttpInformation> queryRecordObservable(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM monitor_httpInformation WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, new Callable<HttpInformation>() {
            @Override
            public HttpInformation call() {
                final Cursor c = DBUtil.query(__db, _statement, false, null);
                try {
                    // No matching row gives null, which the LiveData delivers as its value.
                    return c.moveToFirst() ? readRow(c) : null;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public long queryDataCount() {
        // Runs at once on the calling thread. COUNT(*) on an empty table still returns one row
        // holding 0, and the 0L covers a cursor with no rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM monitor_httpInformation", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(__db, _statement, false, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
            // Released after the cursor closes, which returns it to the pool.
            _statement.release();
        }
    }

    /**
     * Each column is found by name, so the mapping does not depend on the order SELECT * returns.
     */
    private static HttpInformation readRow(Cursor c) {
        final HttpInformation item = new HttpInformation();
        item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        item.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        item.setHost(c.getString(c.getColumnIndexOrThrow("host")));
        item.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        item.setScheme(c.getString(c.getColumnIndexOrThrow("scheme")));
        item.setProtocol(c.getString(c.getColumnIndexOrThrow("protocol")));
        item.setMethod(c.getString(c.getColumnIndexOrThrow("method")));
        item.setRequestHeaders(c.getString(c.getColumnIndexOrThrow("requestHeaders")));
        item.setResponseHeaders(c.getString(c.getColumnIndexOrThrow("responseHeaders")));
        item.setRequestBody(c.getString(c.getColumnIndexOrThrow("requestBody")));
        item.setRequestContentType(c.getString(c.getColumnIndexOrThrow("requestContentType")));
        item.setRequestContentLength(c.getLong(c.getColumnIndexOrThrow("requestContentLength")));
        item.setResponseBody(c.getString(c.getColumnIndexOrThrow("responseBody")));
        item.setResponseContentType(c.getString(c.getColumnIndexOrThrow("responseContentType")));
        item.setResponseContentLength(c.getLong(c.getColumnIndexOrThrow("responseContentLength")));
        item.setRequestDate(c.getLong(c.getColumnIndexOrThrow("requestDate")));
        item.setResponseDate(c.getLong(c.getColumnIndexOrThrow("responseDate")));
        item.setResponseTlsVersion(c.getString(c.getColumnIndexOrThrow("responseTlsVersion")));
        item.setResponseCipherSuite(c.getString(c.getColumnIndexOrThrow("responseCipherSuite")));
        item.setResponseCode(c.getInt(c.getColumnIndexOrThrow("responseCode")));
        item.setResponseMessage(c.getString(c.getColumnIndexOrThrow("responseMessage")));
        // A NULL error column maps back to null, as it was bound on insert.
        item.setError(c.isNull(c.getColumnIndexOrThrow("error")) ? null : c.getString(c.getColumnIndexOrThrow("error")));
        return item;
    }

    /**
     * An empty list, since every column is a plain string or number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
