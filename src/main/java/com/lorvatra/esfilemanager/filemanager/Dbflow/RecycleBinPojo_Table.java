/*
 * Maps RecycleBinPojo objects to rows of the RecycleBinPojo SQLite table for DBFlow. The static
 * Property fields name the four columns for query building, and the adapter methods copy model
 * fields into ContentValues or prepared statements and back from a cursor. The id column is an
 * autoincrement primary key: inserts leave it out and DBFlow writes the new key back through
 * updateAutoIncrement, while update, delete and exists pick a row by id. The Boolean valset is
 * stored as an INTEGER through a BooleanConverter taken from the DatabaseHolder when the adapter
 * is built.
 */
package com.lorvatra.esfilemanager.filemanager.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RecycleBinPojo_Table extends ModelAdapter<RecycleBinPojo> {
  public static final Property<Integer> id = new Property<Integer>(RecycleBinPojo.class, "id");

  public static final Property<String> from = new Property<String>(RecycleBinPojo.class, "from");

  public static final Property<String> to = new Property<String>(RecycleBinPojo.class, "to");

  /**
   * The getter looks up the registered adapter for the model class through FlowManager at use time
   * and returns its converter, so the static property needs no converter of its own.
   */
  public static final TypeConvertedProperty<Integer, Boolean> valset = new TypeConvertedProperty<>(RecycleBinPojo.class, "valset", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      RecycleBinPojo_Table adapter = (RecycleBinPojo_Table)FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterBooleanConverter;
    }
  });

  /**
   * Order id, from, to, valset matches the column order of the creation and compiled insert
   * queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,from,to,valset};

  private final BooleanConverter global_typeConverterBooleanConverter;

  public RecycleBinPojo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The converter from the holder is cast to BooleanConverter and used for every valset read and
    // write below.
    global_typeConverterBooleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<RecycleBinPojo> getModelClass() {
    return RecycleBinPojo.class;
  }

  @Override
  public final RecycleBinPojo newInstance() {
    return new RecycleBinPojo();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "from" and "`from`" both hit the same case;
    // backticks are needed because from and to are SQL keywords, and any other name throws.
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
      case "`valset`": {
        return valset;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(RecycleBinPojo model, Number id) {
    // Narrows the generated row key to int, keeping only its low 32 bits.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(RecycleBinPojo model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`RecycleBinPojo`";
  }

  @Override
  public final ModelSaver<RecycleBinPojo> createSingleModelSaver() {
    return new AutoIncrementModelSaver<RecycleBinPojo>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RecycleBinPojo model) {
    // Leaves out id so SQLite assigns it; both ternary branches give the same value, so null
    // fields become NULL columns.
    values.put("`from`", model.from != null ? model.from : null);
    values.put("`to`", model.to != null ? model.to : null);
    // A non-null Boolean goes through the converter to an integer; a null one is stored as NULL.
    values.put("`valset`", model.valset != null ? global_typeConverterBooleanConverter.getDBValue(model.valset) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, RecycleBinPojo model) {
    // The full binding adds id ahead of the insert columns for writes that carry an existing key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RecycleBinPojo model,
      int start) {
    // Positions shift by start: the plain insert passes 0, binding from, to, valset at 1 to 3,
    // while bindToStatement passes 1, so they land at 2 to 4 after id at 1.
    statement.bindStringOrNull(1 + start, model.from != null ? model.from : null);
    statement.bindStringOrNull(2 + start, model.to != null ? model.to : null);
    statement.bindNumberOrNull(3 + start, model.valset != null ? global_typeConverterBooleanConverter.getDBValue(model.valset) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RecycleBinPojo model) {
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RecycleBinPojo model) {
    // Five parameters: id, from, to, valset fill the SET list at 1 to 4 and id again fills the
    // WHERE at 5, so the row keeps its key.
    statement.bindLong(1 , model.id);
    statement.bindStringOrNull(2 , model.from != null ? model.from : null);
    statement.bindStringOrNull(3 , model.to != null ? model.to : null);
    statement.bindNumberOrNull(4 , model.valset != null ? global_typeConverterBooleanConverter.getDBValue(model.valset) : null);
    statement.bindLong(5 , model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RecycleBinPojo model) {
    // Delete binds only the key, matching the single parameter of the delete query.
    statement.bindLong(1 , model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RecycleBinPojo model) {
    // The OrDefault readers fall back to a default when the column is absent or NULL instead of
    // throwing.
    model.id = cursor.getIntOrDefault("id");
    model.from = cursor.getStringOrDefault("from");
    model.to = cursor.getStringOrDefault("to");
    int index_valset = cursor.getColumnIndex("valset");
    // -1 means the cursor's projection lacks valset; when it is missing or NULL the converter gets
    // null instead of an int read.
    if(index_valset != -1 && !cursor.isNull(index_valset)) {
      model.valset = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_valset));
    } else {
      model.valset = global_typeConverterBooleanConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(RecycleBinPojo model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as never saved and skips the query; otherwise a COUNT filtered on
    // the id clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(RecycleBinPojo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RecycleBinPojo model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running the creation again harmless when the table already exists.
    return "CREATE TABLE IF NOT EXISTS `RecycleBinPojo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `from` TEXT, `to` TEXT, `valset` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Insert form without id, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `RecycleBinPojo`(`from`,`to`,`valset`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Insert form with an explicit id, filled by bindToStatement.
    return "INSERT INTO `RecycleBinPojo`(`id`,`from`,`to`,`valset`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Parameter order here must match bindToUpdateStatement, id being bound twice.
    return "UPDATE `RecycleBinPojo` SET `id`=?,`from`=?,`to`=?,`valset`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RecycleBinPojo` WHERE `id`=?";
  }
}
