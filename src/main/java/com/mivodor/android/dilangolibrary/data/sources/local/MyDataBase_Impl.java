/*
 * Opens the database at schema version 1 through a RoomOpenHelper, whose delegate Room calls at
 * fixed points: createAllTables for a new file, dropAllTables when a missing migration falls back
 * to recreating the schema, validateMigration after a migration, and onOpen on every open. The
 * names MyLocation and User recur in the create, drop, validate, invalidation-tracker and
 * clearAllTables code and must stay in step there and with the entity classes. One
 * RecentLocationDAO is built on first request and shared by all callers.
 */
package com.mivodor.android.dilangolibrary.data.sources.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.mivodor.android.dilangolibrary.data.sources.local.dao.RecentLocationDAO;
import com.mivodor.android.dilangolibrary.data.sources.local.dao.RecentLocationDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of MyDataBase, in the form its annotation processor writes (Room 1.1),
 * for the two entities and the one DAO that MyDataBase declares.
 */
@SuppressWarnings("unchecked")
public class MyDataBase_Impl extends MyDataBase {
  /**
   * Volatile, so a DAO built under the lock in getRecentLocationDAO is fully visible to threads
   * that read the field without the lock.
   */
  private volatile RecentLocationDAO _recentLocationDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version that RoomOpenHelper compares with the file's version to choose
    // create, upgrade or plain open. It also compares the hashes passed at the end with the row
    // stored in room_master_table and fails the open when they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Id is an INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a null Id gets the
        // next rowid and ids of deleted rows are not reused. Apart from Id, placeId is the only
        // column without NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyLocation` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `addressLine` TEXT NOT NULL, `lat` REAL NOT NULL, `longi` REAL NOT NULL, `dateCreated` INTEGER NOT NULL, `placeId` TEXT)");
        // _id is a TEXT primary key and the only NOT NULL column, so each row needs an id from the
        // caller rather than one SQLite assigns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`_id` TEXT NOT NULL, `PercentAddress` TEXT, `active` INTEGER, `deviceType` INTEGER, `image` TEXT, `lic` TEXT, `licImage` TEXT, `name` TEXT, `nic` TEXT, `password` TEXT, `permanentAddress` TEXT, `phone` TEXT, `resetCode` TEXT, `role` INTEGER, `token` TEXT, `username` TEXT, `verified` INTEGER, `rate` REAL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, so recreating the tables
        // overwrites the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7035dc5152c4f7d93ed4dc5e8cc491b9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MyLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder got no callbacks; otherwise they run in the order
        // they were added, after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before the callbacks run, so both
        // already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column(name, type, notNull, primaryKeyPosition): Id is key position 1 and is not marked
        // notNull, matching its declaration above. Any difference in name, type, nullability or
        // key position between this and the file makes the comparison below fail.
        final HashMap<String, TableInfo.Column> _columnsMyLocation = new HashMap<String, TableInfo.Column>(6);
        _columnsMyLocation.put("Id", new TableInfo.Column("Id", "INTEGER", false, 1));
        _columnsMyLocation.put("addressLine", new TableInfo.Column("addressLine", "TEXT", true, 0));
        _columnsMyLocation.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsMyLocation.put("longi", new TableInfo.Column("longi", "REAL", true, 0));
        _columnsMyLocation.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0));
        _columnsMyLocation.put("placeId", new TableInfo.Column("placeId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyLocation = new TableInfo("MyLocation", _columnsMyLocation, _foreignKeysMyLocation, _indicesMyLocation);
        final TableInfo _existingMyLocation = TableInfo.read(_db, "MyLocation");
        // TableInfo.read describes what the migrated file actually holds; a mismatch aborts the
        // open and puts both descriptions in the message.
        if (! _infoMyLocation.equals(_existingMyLocation)) {
          throw new IllegalStateException("Migration didn't properly handle MyLocation(com.mivodor.android.dilangolibrary.data.model.MyLocation).\n"
                  + " Expected:\n" + _infoMyLocation + "\n"
                  + " Found:\n" + _existingMyLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(18);
        _columnsUser.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsUser.put("PercentAddress", new TableInfo.Column("PercentAddress", "TEXT", false, 0));
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", false, 0));
        _columnsUser.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", false, 0));
        _columnsUser.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsUser.put("lic", new TableInfo.Column("lic", "TEXT", false, 0));
        _columnsUser.put("licImage", new TableInfo.Column("licImage", "TEXT", false, 0));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("nic", new TableInfo.Column("nic", "TEXT", false, 0));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsUser.put("permanentAddress", new TableInfo.Column("permanentAddress", "TEXT", false, 0));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsUser.put("resetCode", new TableInfo.Column("resetCode", "TEXT", false, 0));
        _columnsUser.put("role", new TableInfo.Column("role", "INTEGER", false, 0));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsUser.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0));
        _columnsUser.put("rate", new TableInfo.Column("rate", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(com.mivodor.android.dilangolibrary.data.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "7035dc5152c4f7d93ed4dc5e8cc491b9", "7035dc5152c4f7d93ed4dc5e8cc491b9");
    // A null configuration.name gives an in-memory database; the callback routes create, upgrade
    // and open to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of these table names are notified after writes to them; a table left out here
    // would never trigger a refresh.
    return new InvalidationTracker(this, "MyLocation","User");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure in either leaves both tables as they
      // were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MyLocation`");
      _db.execSQL("DELETE FROM `User`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after endTransaction, so the WAL is checkpointed even on failure. VACUUM
      // is skipped while an outer transaction is still open on this connection, since SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentLocationDAO getRecentLocationDAO() {
    // The fast path reads the volatile field without locking; callers that find it null take the
    // lock, where the second check makes sure only one RecentLocationDAO_Impl is built and every
    // caller gets that one.
    if (_recentLocationDAO != null) {
      return _recentLocationDAO;
    } else {
      synchronized(this) {
        if(_recentLocationDAO == null) {
          _recentLocationDAO = new RecentLocationDAO_Impl(this);
        }
        return _recentLocationDAO;
      }
    }
  }
}
