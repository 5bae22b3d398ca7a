package app.academy.db

import app.content.ContentDatabase

/**
 * These extensions let callers reach the schema and database constructor through
 * sx.d_2<ContentDatabase>.
 */
public val sx.d_2<ContentDatabase>.Schema: lu.c_2.b_2
  get() = AppDatabaseImpl.Schema

public fun sx.d_2<ContentDatabase>.createDatabase(driver: lu.c_2): ContentDatabase = AppDatabaseImpl(driver)
