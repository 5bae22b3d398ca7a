package app.academy.db

import app.content.ContentDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * These extensions let callers reach the schema and database constructor through
 * KClass<ContentDatabase>.
 */
public val KClass<ContentDatabase>.Schema: SqlDriver.Schema
  get() = AppDatabaseImpl.Schema

public fun KClass<ContentDatabase>.createDatabase(driver: SqlDriver): ContentDatabase = AppDatabaseImpl(driver)
