/*
 * Registers a token through RegistrationPresenter as a scheduled job that needs any network.
 * startRegistration puts the token in the job extras. onStartJob builds the presenter and
 * registers only if the token differs from the stored id or the server flag in shared preferences
 * is false. onRegistrationSucceeded sets that flag, and onRegistrationFinished ends the job
 * without rescheduling.
 */
package com.pelvoria.segundamano.gcm.registration

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle

import com.pelvoria.segundamano.Constants
import com.pelvoria.segundamano.error.ExceptionTrackingImpl
import com.renvivan.vibbo.user.auth.VibboAuthSession

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RegistrationJobService : JobService(), RegistrationViewInterface {

    private var presenter: RegistrationPresenter? = null

    /**
     * Returning true tells the scheduler the work goes on asynchronously, so jobFinished must be
     * called later; a missing or empty token returns false and ends the job at once.
     */
    override fun onStartJob(parameters: JobParameters?): Boolean {
        val extras = parameters?.extras

        val token = extras?.getString(EXTRA_TOKEN)
        if (token != null && token.isNotEmpty()) {
            initPresenter()
            onRegistrationIdReceived(token, parameters!!)
            return true
        }

        return false
    }

    /**
     * Returning true asks the scheduler to reschedule a job that was stopped before it finished.
     */
    override fun onStopJob(parameters: JobParameters?): Boolean {
        presenter?.detachView()
        return true
    }

    override fun onRegistrationSucceeded(job: JobParameters) {
        val prefs = getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("hasRegistrationIdInRedis", true).apply()

        presenter?.detachView()
        onRegistrationFinished(job)
    }

    override fun onRegistrationFinished(parameters: JobParameters?) {
        jobFinished(parameters!!, false)
    }

    private fun initPresenter() {
        val vibboAuthSession = VibboAuthSession.getVibboAuthSession(applicationContext)!!
        val userVibboAuthToken = vibboAuthSession.token
        val interactor = RegistrationInteractor(this, Constants.accountUrl, userVibboAuthToken)
        presenter = RegistrationPresenter(interactor, this, ExceptionTrackingImpl())
    }

    fun onRegistrationIdReceived(registrationId: String?, job: JobParameters) {
        val sharedPreferences = getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
        val registrationIdInPref = sharedPreferences.getString("registrationId", "")
        var registrationSucceededInRedis = sharedPreferences.getBoolean("hasRegistrationIdInRedis",
                false)

        // Since && binds tighter than ||, this registers when the id is non-null and differs from
        // the stored one, or whenever the server flag is false; for example, stored "a" with the
        // flag true and a new "a" goes straight to finishing.
        if (registrationId != null && registrationId != registrationIdInPref || !registrationSucceededInRedis) {
            // The flag is reset before registering, so a failed attempt leaves it false and the
            // next run tries again.
            sharedPreferences.edit().putString("registrationId", registrationId)
                    .putBoolean("hasRegistrationIdInRedis", false).apply()

            presenter?.register(registrationId, job)
        } else {
            onRegistrationFinished(job)
        }
    }

    companion object {

        @JvmStatic
        fun startRegistration(context: Context, token: String) {
            val bundle = PersistableBundle()
            bundle.putString(EXTRA_TOKEN, token)

            val jobScheduler = context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            val jobInfo = JobInfo.Builder(JOB_ID,
                    ComponentName(context, RegistrationJobService::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .build()

            // Scheduling with the fixed JOB_ID replaces any pending job that has the same id.
            jobScheduler.schedule(jobInfo)
        }

        private const val JOB_ID = 1599
        private const val EXTRA_TOKEN = "EXTRA_TOKEN"
    }
}
