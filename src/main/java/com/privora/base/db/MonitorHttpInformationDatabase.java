package com.privora.base.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.privora.base.AppLocalData;

/**
 * The HTTP monitor's database; Room finds the checked-in MonitorHttpInformationDatabase_Impl.
 * INSTANCE needs AppLocalData's mContext, which BaseApplication sets first thing.
 */
@Database(entities = {HttpInformation.class}, version = 1, exportSchema = false)
public abstract class MonitorHttpInformationDatabase extends RoomDatabase {
    public static final MonitorHttpInformationDatabase INSTANCE = Room.databaseBuilder(
            AppLocalData.Companion.getInstance().getMContext(),
            MonitorHttpInformationDatabase.class, "monitor_http_information.db").build();

    public abstract MonitorHttpInformationDao getHttpInformationDao();
}
