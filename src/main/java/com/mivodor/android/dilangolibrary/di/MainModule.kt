/*
 * Dagger module that builds app-wide objects from the application, database name and base URL
 * given to its constructor: a Retrofit implementation of the API interface, the default shared
 * preferences and a Room database. All three providers are scoped with @Singleton, so a component
 * carrying that scope builds each one once and then reuses it.
 */
package com.mivodor.android.dilangolibrary.di

import android.arch.persistence.room.Room
import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager
import com.mivodor.android.dilangolibrary.base.BaseOntaApp
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.facebook.stetho.okhttp3.StethoInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class MainModule(private val app: BaseOntaApp,private val dbName:String,private val baseUrl:String) {

   @Provides
   @Singleton
    fun provideNetwork(): ApiService {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs full request and response bodies for every call, so only a debuggable
        // build logs them.
        interceptor.level = if (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // Stetho's interceptor is a network interceptor and sees each request as sent on the wire,
        // while the logging interceptor is an application interceptor that runs once per call.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .addNetworkInterceptor(StethoInterceptor())
                .addInterceptor(interceptor)
                .build()

        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create().withNullSerialization())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()

        return retrofit.create(ApiService::class.java)
    }



    @Provides
    @Singleton
    fun provideSharePref()= PreferenceManager.getDefaultSharedPreferences(app.applicationContext)!!
    @Provides
    @Singleton
    fun provideDataBase()=
    Room.databaseBuilder(app,MyDataBase::class.java,dbName)
    .allowMainThreadQueries()
    .build()!!
}
