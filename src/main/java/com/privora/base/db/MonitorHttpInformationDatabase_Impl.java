/*
 * Builds and opens the Room SQLite database that stores one row per captured HTTP exchange in the
 * single table monitor_httpInformation. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates that table and forwards lifecycle events to any registered
 * RoomDatabase.Callback objects, while createInvalidationTracker watches the same table so
 * observers learn of writes. clearAllTables empties the table off the main thread, and
 * getHttpInformationDao lazily hands out one shared DAO bound to this database.
 */
package com.privora.base.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MonitorHttpInformationDatabase_Impl extends MonitorHttpInformationDatabase {
    /**
     * Cached DAO; volatile so the unlocked null check in getHttpInformationDao sees a fully built
     * instance published by another thread.
     */
    private volatile MonitorHttpInformationDao _monitorHttpInformationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version RoomOpenHelper compares with the file's stored
        // version to decide between create, migrate or validate.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only error may hold NULL; every other column is NOT NULL, so an insert missing
                // any of them fails at the SQLite level.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `monitor_httpInformation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `host` TEXT NOT NULL, `path` TEXT NOT NULL, `scheme` TEXT NOT NULL, `protocol` TEXT NOT NULL, `method` TEXT NOT NULL, `requestHeaders` TEXT NOT NULL, `responseHeaders` TEXT NOT NULL, `requestBody` TEXT NOT NULL, `requestContentType` TEXT NOT NULL, `requestContentLength` INTEGER NOT NULL, `responseBody` TEXT NOT NULL, `responseContentType` TEXT NOT NULL, `responseContentLength` INTEGER NOT NULL, `requestDate` INTEGER NOT NULL, `responseDate` INTEGER NOT NULL, `responseTlsVersion` TEXT NOT NULL, `responseCipherSuite` TEXT NOT NULL, `responseCode` INTEGER NOT NULL, `responseMessage` TEXT NOT NULL, `error` TEXT)");
                // room_master_table holds a single row, id 42, whose identity_hash is compared on
                // open against the hash passed to RoomOpenHelper below; a mismatch means the file
                // was built from a different schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f1dea0ff30635bdeeac7c74825bfec0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping the table discards all stored exchanges; callbacks are then told a
                // destructive migration happened so they can react to the lost data.
                _db.execSQL("DROP TABLE IF EXISTS `monitor_httpInformation`");
                if (MonitorHttpInformationDatabase_Impl.this.mCallbacks != null) {
                    int _size = MonitorHttpInformationDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) MonitorHttpInformationDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the database file is first created, after createAllTables, and
                // passes the event to each registered callback in list order.
                if (MonitorHttpInformationDatabase_Impl.this.mCallbacks != null) {
                    int _size = MonitorHttpInformationDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) MonitorHttpInformationDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker is initialised, since the
                // tracker runs its setup statements on this connection.
                MonitorHttpInformationDatabase_Impl.this.mDatabase = _db;
                MonitorHttpInformationDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MonitorHttpInformationDatabase_Impl.this.mCallbacks != null) {
                    int _size = MonitorHttpInformationDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) MonitorHttpInformationDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before a migration; this schema defines
                // no FTS tables, so the call finds nothing to drop here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected layout of every column, then compares it with what SQLite
                // reports for the existing table.
                HashMap<String, TableInfo.Column> _columnsMonitorHttpInformation = new HashMap<>(22);
                // The fourth argument is the primary-key position: 1 for id, 0 for every other
                // column, matching the single-column key in the CREATE statement.
                _columnsMonitorHttpInformation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMonitorHttpInformation.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("scheme", new TableInfo.Column("scheme", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("requestHeaders", new TableInfo.Column("requestHeaders", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseHeaders", new TableInfo.Column("responseHeaders", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("requestBody", new TableInfo.Column("requestBody", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("requestContentType", new TableInfo.Column("requestContentType", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("requestContentLength", new TableInfo.Column("requestContentLength", "INTEGER", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseBody", new TableInfo.Column("responseBody", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseContentType", new TableInfo.Column("responseContentType", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseContentLength", new TableInfo.Column("responseContentLength", "INTEGER", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("requestDate", new TableInfo.Column("requestDate", "INTEGER", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseDate", new TableInfo.Column("responseDate", "INTEGER", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseTlsVersion", new TableInfo.Column("responseTlsVersion", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseCipherSuite", new TableInfo.Column("responseCipherSuite", "TEXT", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseCode", new TableInfo.Column("responseCode", "INTEGER", true, 0, null, 1));
                _columnsMonitorHttpInformation.put("responseMessage", new TableInfo.Column("responseMessage", "TEXT", true, 0, null, 1));
                // false marks error as nullable, matching the only column declared without NOT
                // NULL above.
                _columnsMonitorHttpInformation.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMonitorHttpInformation = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMonitorHttpInformation = new HashSet<>(0);
                TableInfo _infoMonitorHttpInformation = new TableInfo("monitor_httpInformation", _columnsMonitorHttpInformation, _foreignKeysMonitorHttpInformation, _indicesMonitorHttpInformation);
                // TableInfo.read asks SQLite for the on-disk table description; equals then checks
                // columns, foreign keys and indices together, here with no keys or indices
                // expected.
                TableInfo _existingMonitorHttpInformation = TableInfo.read(_db, "monitor_httpInformation");
                if (!_infoMonitorHttpInformation.equals(_existingMonitorHttpInformation)) {
                    // The failure message embeds both the expected and the found descriptions so a
                    // schema mismatch shows exactly which column differs.
                    return new RoomOpenHelper.ValidationResult(false, "monitor_httpInformation(com.privora.base.db.HttpInformation).\n Expected:\n" + _infoMonitorHttpInformation + "\n Found:\n" + _existingMonitorHttpInformation);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7f1dea0ff30635bdeeac7c74825bfec0", "faa6dadc0fbbf6d8f3fb4f2ea31e0d82");
        // The helper is built with the configured name and the callback above, so every open of
        // the file passes through the create, migrate and validate steps.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are mapped, so the tracker watches just the one named table.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "monitor_httpInformation");
    }

    @Override
    public void clearAllTables() {
        // Called from the main thread this throws, because the delete, checkpoint and VACUUM block
        // on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction so it is all-or-nothing; endTransaction in finally
            // closes it even if the delete throws.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `monitor_httpInformation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes pending log pages into the main file before VACUUM
            // shrinks it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // on this connection is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Maps the DAO type to the converter classes it needs, letting Room check at build time
        // that each one was supplied.
        _typeConvertersMap.put(MonitorHttpInformationDao.class, MonitorHttpInformationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public MonitorHttpInformationDao getHttpInformationDao() {
        MonitorHttpInformationDao monitorHttpInformationDao;
        // Double-checked locking: the fast path returns without locking once the DAO exists; the
        // synchronized block ensures that two racing callers still receive the same single
        // instance.
        if (this._monitorHttpInformationDao != null) {
            return this._monitorHttpInformationDao;
        }
        synchronized (this) {
            if (this._monitorHttpInformationDao == null) {
                this._monitorHttpInformationDao = new MonitorHttpInformationDao_Impl(this);
            }
            monitorHttpInformationDao = this._monitorHttpInformationDao;
        }
        return monitorHttpInformationDao;
    }
}
