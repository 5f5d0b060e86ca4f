/*
 * Part of the small DBFlow replacement over android.database.sqlite (see README): DBFlow is not served.
 */
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a table, as it is named in a query.
 */
public interface IProperty {

    String getQuery();
}
