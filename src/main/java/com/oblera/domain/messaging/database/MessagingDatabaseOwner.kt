package com.oblera.domain.messaging.database

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class in charge of the handling of the database lifecycle. Clients of this class should not access the underlying
 * database object directly, but rather use the transactional methods provided:
 * - [getDatabaseFlowable] creates a flowable, that once subscribed and until disposed of, will keep the underlying
 *                         database alive and available (not closed).
 * - [getDatabaseSingle] creates a single for very short database access. Use with care.
 *
 */
@Mockable
class MessagingDatabaseOwner(private val databaseBuilder: RoomDatabase.Builder<MessagingDatabase>) {

    /**
     * Stays null until the shared flowable builds it; once set, callers get it directly without
     * going through that flowable.
     */
    var database: MessagingDatabase? = null
    private val isCreated = AtomicBoolean(false)
    /**
     * replay(1).refCount() lets subscribers that arrive while the build is running join the same run,
     * still receiving its item, instead of each starting their own build.
     */
    private val flowable: Flowable<MessagingDatabase> by lazy {
        Flowable.fromCallable {
            // Only the first run builds; later runs emit the stored instance again.
            if (!isCreated.get()) {
                database = databaseBuilder.build()
                // Set only after database is assigned, so isDatabaseCreatedNow() returning true
                // implies database is non-null.
                isCreated.set(true)
            }

            return@fromCallable database!!
        }.replay(1).refCount()
    }

    // Recreates the database when no migration path to the current version exists
    constructor(applicationContext: Context) : this(
            Room.databaseBuilder(applicationContext, MessagingDatabase::class.java, "messaging_db")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                            MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)
                    .fallbackToDestructiveMigration())

    /**
     * Starts creating the db right away on the schedulers of the given [transformer].
     */
    @SuppressLint("CheckResult")
    fun createDbNow(transformer: SchedulersTransformer) {
        // Subscribing triggers the build; a failure is only logged, and a later subscription
        // retries it.
        transformer.execute(getDatabaseFlowable())
                .subscribe({}, { Log.e("Database", "Error opening database", it) })
    }

    /**
     * Once built, this skips the lazy flowable and emits the stored instance.
     */
    fun getDatabaseFlowable(): Flowable<MessagingDatabase> = database?.let { Flowable.just(it) } ?: flowable

    /**
     * The callable emits exactly one item, so singleOrError() either yields the database or
     * propagates the build error.
     */
    fun getDatabaseSingle(): Single<MessagingDatabase> = database?.let { getDatabaseFlowable().first(it) }
            ?: getDatabaseFlowable().singleOrError()

    fun isDatabaseCreatedNow(): Boolean {
        return isCreated.get()
    }
}
