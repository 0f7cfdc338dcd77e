/*
 * Builds three Room statement adapters for Profile rows in the profiles table: an insert that
 * replaces on conflict, a delete keyed on id and an update keyed on id. Each adapter pairs a SQL
 * string with a bind method that copies Profile fields into the numbered placeholders. The bind
 * order must match the column order written in the SQL. All three adapters share the database
 * passed to the constructor.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Profile;

public final class ProfileDaoImpl implements ProfileDao {
  public final RoomDatabase __db;
  public final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile_1;
  public final EntityDeletionOrUpdateAdapter<Profile> __deletionAdapterOfProfile;
  public final EntityDeletionOrUpdateAdapter<Profile> __updateAdapterOfProfile;
  public ProfileDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that conflicts on a unique or primary key replaces the
    // existing row instead of failing.
    this.__insertionAdapterOfProfile_1 = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `profiles` (`first_name`,`last_name`,`date_of_birth`,`photo_path`,`gender`,`id`,`is_editable`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        if (value.firstName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastName);
        }
        stmt.bindLong(3, value.dateOfBirth);
        if (value.photoPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.photoPath);
        }
        // Gender is stored as the text of its enum constant name, or as NULL when gender is null.
        final String _tmp = (value.gender != null) ? value.gender.name() : null;
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.profileId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.profileId);
        }
        // The boolean is stored as an integer: 1 for true, 0 for false.
        final int _tmp_1 = value.isEditable ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `profiles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        // Only the id is bound here. A null profileId binds NULL, and because `id = NULL` is never
        // true in SQL, that delete matches no rows.
        if (value.profileId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.profileId);
        }
      }
    };
    this.__updateAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `profiles` SET `first_name` = ?,`last_name` = ?,`date_of_birth` = ?,`photo_path` = ?,`gender` = ?,`id` = ?,`is_editable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        if (value.firstName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastName);
        }
        stmt.bindLong(3, value.dateOfBirth);
        if (value.photoPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.photoPath);
        }
        final String _tmp = (value.gender != null) ? value.gender.name() : null;
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.profileId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.profileId);
        }
        final int _tmp_1 = value.isEditable ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // Placeholder 8 is the WHERE id and is bound from the same profileId as placeholder 6. An
        // update therefore rewrites the row's id to the value it already has and cannot move the
        // row to a new id.
        if (value.profileId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.profileId);
        }
      }
    };
  }
}
