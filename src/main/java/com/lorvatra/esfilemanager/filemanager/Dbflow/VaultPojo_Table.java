/*
 * Maps VaultPojo objects to rows of the VaultPojo SQLite table for DBFlow, using the same pattern
 * as the recycle-bin adapter but with three plain columns, id, from and to, and no type converter.
 * Static Property fields serve query building, the bind methods copy model fields into
 * ContentValues or statement parameters, and loadFromCursor copies them back. id is an
 * autoincrement primary key that inserts omit and that DBFlow sets afterwards through
 * updateAutoIncrement; update, delete and exists select rows by it.
 */
package com.lorvatra.esfilemanager.filemanager.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class VaultPojo_Table extends ModelAdapter<VaultPojo> {
  public static final Property<Integer> id = new Property<Integer>(VaultPojo.class, "id");

  public static final Property<String> from = new Property<String>(VaultPojo.class, "from");

  public static final Property<String> to = new Property<String>(VaultPojo.class, "to");

  /**
   * Order id, from, to matches the columns in the creation and compiled insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,from,to};

  /**
   * Needs only the database definition, since no column uses a type converter.
   */
  public VaultPojo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<VaultPojo> getModelClass() {
    return VaultPojo.class;
  }

  @Override
  public final VaultPojo newInstance() {
    return new VaultPojo();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backtick quoting makes "to" and "`to`" resolve the same way; names outside these three
    // columns throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`from`": {
        return from;
      }
      case "`to`": {
        return to;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(VaultPojo model, Number id) {
    // Stores the key SQLite generated on insert, narrowed to int.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(VaultPojo model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`VaultPojo`";
  }

  @Override
  public final ModelSaver<VaultPojo> createSingleModelSaver() {
    // The autoincrement saver makes DBFlow call updateAutoIncrement after an insert so the model
    // learns its new id.
    return new AutoIncrementModelSaver<VaultPojo>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VaultPojo model) {
    // id is left out so SQLite generates it; null paths are written as NULL.
    values.put("`from`", model.from != null ? model.from : null);
    values.put("`to`", model.to != null ? model.to : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, VaultPojo model) {
    // Adds id in front of the insert values for writes that keep an existing key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VaultPojo model, int start) {
    // With start 0, from and to bind at 1 and 2 of the plain insert; with start 1 they bind at 2
    // and 3 of the compiled insert.
    statement.bindStringOrNull(1 + start, model.from != null ? model.from : null);
    statement.bindStringOrNull(2 + start, model.to != null ? model.to : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, VaultPojo model) {
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VaultPojo model) {
    // Four parameters: id, from, to at 1 to 3 for SET, then id at 4 for WHERE.
    statement.bindLong(1 , model.id);
    statement.bindStringOrNull(2 , model.from != null ? model.from : null);
    statement.bindStringOrNull(3 , model.to != null ? model.to : null);
    statement.bindLong(4 , model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VaultPojo model) {
    statement.bindLong(1 , model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VaultPojo model) {
    // Absent or NULL columns yield defaults rather than an exception.
    model.id = cursor.getIntOrDefault("id");
    model.from = cursor.getStringOrDefault("from");
    model.to = cursor.getStringOrDefault("to");
  }

  @Override
  public final boolean exists(VaultPojo model, DatabaseWrapper wrapper) {
    // Rows with id 0 or less are treated as unsaved without querying; otherwise a count on the id
    // clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(VaultPojo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VaultPojo model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Both path columns are TEXT, quoted with backticks because from and to are SQL keywords.
    return "CREATE TABLE IF NOT EXISTS `VaultPojo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `from` TEXT, `to` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `VaultPojo`(`from`,`to`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VaultPojo`(`id`,`from`,`to`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Parameter order must stay in step with bindToUpdateStatement.
    return "UPDATE `VaultPojo` SET `id`=?,`from`=?,`to`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Removes exactly the row whose key bindToDeleteStatement binds.
    return "DELETE FROM `VaultPojo` WHERE `id`=?";
  }
}
