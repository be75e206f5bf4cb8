/*
 * Stores and reads recent MyLocation rows through Room over the given RoomDatabase.
 * insertRecentLocation binds one object's six fields onto an INSERT OR REPLACE statement inside a
 * transaction. getRecentLocations reads every row back, newest dateCreated first, and rebuilds
 * each object through its setters. One DateConverter instance serves both paths: it turns
 * dateCreated into a Long timestamp on write and back into a Date on read.
 */
package com.mivodor.android.dilangolibrary.data.sources.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.mivodor.android.dilangolibrary.data.model.MyLocation;
import com.mivodor.android.dilangolibrary.data.sources.local.converters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class RecentLocationDAO_Impl implements RecentLocationDAO {
  private final RoomDatabase __db;

  /**
   * Holds the insert text and the binding rule; Room's adapter compiles the statement from
   * createQuery and fills it through bind on each insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyLocation;

  private final DateConverter __dateConverter = new DateConverter();

  public RecentLocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyLocation = new EntityInsertionAdapter<MyLocation>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any row that conflicts on a unique or primary key, such
        // as a matching Id, before inserting, so saving the same location again overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `MyLocation`(`Id`,`addressLine`,`lat`,`longi`,`dateCreated`,`placeId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLocation value) {
        // bindLong takes a primitive long, so an absent Id has to go through bindNull; unboxing a
        // null Integer would throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAddressLine() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddressLine());
        }
        // lat and longi are bound as plain doubles with no null branch, so these two columns are
        // always written as numbers.
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLongi());
        final Long _tmp;
        // A null result from the converter is stored as SQL NULL in column 5.
        _tmp = __dateConverter.dateToTimestamp(value.getDateCreated());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getPlaceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaceId());
        }
      }
    };
  }

  @Override
  public void insertRecentLocation(final MyLocation loc) {
    // A failing insert skips setTransactionSuccessful, so endTransaction rolls it back; keeping
    // endTransaction in finally closes the transaction even when an exception escapes.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyLocation.insert(loc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MyLocation> getRecentLocations() {
    // SQLite sorts NULL below every value, so with DESC any rows without a dateCreated come last.
    final String _sql = "SELECT * FROM MyLocation ORDER BY dateCreated DESC";
    // Takes a pooled query with zero bind arguments; the finally block must release it so it
    // returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
      // throws IllegalArgumentException for a missing column instead of returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfAddressLine = _cursor.getColumnIndexOrThrow("addressLine");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongi = _cursor.getColumnIndexOrThrow("longi");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
      // An empty table gives an empty list, never null.
      final List<MyLocation> _result = new ArrayList<MyLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyLocation _item;
        _item = new MyLocation();
        final Integer _tmpId;
        // Id and dateCreated go through isNull because getInt and getLong turn NULL into 0, which
        // could not be told apart from a stored zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpAddressLine;
        _tmpAddressLine = _cursor.getString(_cursorIndexOfAddressLine);
        _item.setAddressLine(_tmpAddressLine);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLongi;
        _tmpLongi = _cursor.getDouble(_cursorIndexOfLongi);
        _item.setLongi(_tmpLongi);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        final Date _tmpDateCreated;
        _tmpDateCreated = __dateConverter.fromTimestamp(_tmp);
        _item.setDateCreated(_tmpDateCreated);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlaceId(_tmpPlaceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
