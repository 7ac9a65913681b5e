/*
 * Wraps another Cursor and forwards every call to it unchanged, except getString. For a column
 * whose name is listed in MessageColumns.participantColumns, getString reads the stored string and
 * looks it up in the AdapterCountObserver instance, keyed by that stored string. On a miss it runs
 * the string through Encryptor.decrypt and puts the result into the same store for later reads.
 * All other columns, and columns with no name, return the wrapped cursor's raw string. The wrapper
 * keeps no row state, so position, observers and lifecycle belong to the wrapped cursor.
 */
package com.evladex.contentproviders;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.evladex.crypto.Encryptor;

public final class CachingCursor implements Cursor {
  /**
   * Column names whose values get decrypted; each is matched by exact, case-sensitive equals
   * against the name the wrapped cursor reports.
   */
  private static final String[] cachedColumns = MessageColumns.participantColumns;
  /**
   * Every forwarded call goes here, so closing or moving this wrapper closes or moves the wrapped
   * cursor.
   */
  private Cursor cursor;
  /**
   * Acts as the lookup from stored encrypted text to decrypted text, through get and put, in
   * getString.
   */
  private AdapterCountObserver cache;

  /**
   * Keeps the given cursor as is, so callers must not close or move it separately while using the
   * wrapper.
   */
  public CachingCursor(Cursor cursor) {
    this.cursor = cursor;
    this.cache = AdapterCountObserver.getInstance();
  }

  @Override
  public final void close() {
    cursor.close();
  }

  @Override
  public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
    cursor.copyStringToBuffer(columnIndex, buffer);
  }

  @Override
  public final void deactivate() {
    cursor.deactivate();
  }

  @Override
  public final byte[] getBlob(int column) {
    return cursor.getBlob(column);
  }

  @Override
  public final int getColumnCount() {
    return cursor.getColumnCount();
  }

  @Override
  public final int getColumnIndex(String columnName) {
    return cursor.getColumnIndex(columnName);
  }

  @Override
  public final int getColumnIndexOrThrow(String columnName) {
    return cursor.getColumnIndexOrThrow(columnName);
  }

  @Override
  public final String getColumnName(int columnIndex) {
    return cursor.getColumnName(columnIndex);
  }

  @Override
  public final String[] getColumnNames() {
    return cursor.getColumnNames();
  }

  @Override
  public final int getCount() {
    return cursor.getCount();
  }

  @Override
  public final double getDouble(int column) {
    return cursor.getDouble(column);
  }

  @Override
  public final Bundle getExtras() {
    return cursor.getExtras();
  }

  @Override
  public final float getFloat(int column) {
    return cursor.getFloat(column);
  }

  @Override
  public final int getInt(int column) {
    return cursor.getInt(column);
  }

  @Override
  public final long getLong(int column) {
    return cursor.getLong(column);
  }

  @TargetApi(19)
  @Override
  public final Uri getNotificationUri() {
    return cursor.getNotificationUri();
  }

  @Override
  public final int getPosition() {
    return cursor.getPosition();
  }

  @Override
  public final short getShort(int column) {
    return cursor.getShort(column);
  }

  /**
   * Example for a listed column: the first read of a stored value misses the store, decrypts it
   * and puts the pair. A second read of the same stored value, on any row, returns the stored
   * result without decrypting again.
   */
  @Override
  public final String getString(int columnIndex) {

    // The column name, not the index, decides whether decryption applies, so the same index can
    // behave differently across cursors.
    String columnName = cursor.getColumnName(columnIndex);
    String decryptedValue;
    if (columnName != null) {
      // Linear scan; the first matching name returns, and the loop never finishes for a listed
      // column.
      for (int i = 0; i < cachedColumns.length; i++) {
        if (cachedColumns[i].equals(columnName)) {
          String encryptedValue = cursor.getString(columnIndex);
          decryptedValue = cache.get(encryptedValue);
          if (decryptedValue == null) {
            try {
              decryptedValue = Encryptor.decrypt(encryptedValue);
              // Only a successful decrypt is stored, so a value that failed is decrypted again on
              // every later read.
              cache.put(encryptedValue, decryptedValue);
            } catch (Exception e) {
              // a value that cannot be decrypted is returned as null
            }
          }
          // Holds either the store's hit or the fresh decrypt result.
          return decryptedValue;
        }

      }
      // The name is not in the list, so the raw stored string is returned.
      return cursor.getString(columnIndex);
    } else {
      // With no column name there is nothing to match, so the raw string is returned without
      // scanning.
      decryptedValue = cursor.getString(columnIndex);
      return decryptedValue;
    }
  }

  @Override
  public final int getType(int column) {
    return cursor.getType(column);
  }

  @Override
  public final boolean getWantsAllOnMoveCalls() {
    return cursor.getWantsAllOnMoveCalls();
  }

  @Override
  public final boolean isAfterLast() {
    return cursor.isAfterLast();
  }

  @Override
  public final boolean isBeforeFirst() {
    return cursor.isBeforeFirst();
  }

  @Override
  public final boolean isClosed() {
    return cursor.isClosed();
  }

  @Override
  public final boolean isFirst() {
    return cursor.isFirst();
  }

  @Override
  public final boolean isLast() {
    return cursor.isLast();
  }

  @Override
  public final boolean isNull(int column) {
    return cursor.isNull(column);
  }

  @Override
  public final boolean move(int offset) {
    return cursor.move(offset);
  }

  @Override
  public final boolean moveToFirst() {
    return cursor.moveToFirst();
  }

  @Override
  public final boolean moveToLast() {
    return cursor.moveToLast();
  }

  @Override
  public final boolean moveToNext() {
    return cursor.moveToNext();
  }

  @Override
  public final boolean moveToPosition(int position) {
    return cursor.moveToPosition(position);
  }

  @Override
  public final boolean moveToPrevious() {
    return cursor.moveToPrevious();
  }

  @Override
  public final void registerContentObserver(ContentObserver observer) {
    cursor.registerContentObserver(observer);
  }

  @Override
  public final void registerDataSetObserver(DataSetObserver observer) {
    cursor.registerDataSetObserver(observer);
  }

  @Override
  public final boolean requery() {
    return cursor.requery();
  }

  @Override
  public final Bundle respond(Bundle extras) {
    return cursor.respond(extras);
  }

  @TargetApi(23)
  @Override
  public final void setExtras(Bundle extras) {
    cursor.setExtras(extras);
  }

  @Override
  public final void setNotificationUri(ContentResolver cr, Uri uri) {
    cursor.setNotificationUri(cr, uri);
  }

  @Override
  public final void unregisterContentObserver(ContentObserver observer) {
    cursor.unregisterContentObserver(observer);
  }

  @Override
  public final void unregisterDataSetObserver(DataSetObserver observer) {
    cursor.unregisterDataSetObserver(observer);
  }


}
