// Stand-in for MVPArms (com.jess.arms) ClientModule: the network objects of AppComponent (OkHttp client,
// Retrofit with RxJava2 call adapter and Gson converter, the repository manager), each made once per component.
// The app's API calls pass full URLs (@Url), so the base URL is only a placeholder.
// Network setting: when the Java system property "easydiag.server" (host:port, e.g. "127.0.0.1:8123") is set,
// every request goes over plain http to that address with its path and query kept; it is read per request and
// is off by default. Tests and the start use it to point the app at a stand-in server on loopback.
// Written from this project's callers.
package com.jess.arms.di.module;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import java.io.IOException;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ClientModule {

    /** System property naming the host:port that every request is sent to instead (plain http). */
    public static final String SERVER_PROPERTY = "easydiag.server";

    /** Placeholder: the app's calls carry full URLs. */
    public static final String BASE_URL = "http://localhost/";

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private IRepositoryManager repositoryManager;

    @Provides
    synchronized OkHttpClient provideOkHttpClient() {
        if (okHttpClient == null) {
            // Only OkHttp's default timeouts apply here; MVPArms sets 10-second connect and read
            // timeouts and adds its own logging interceptor.
            okHttpClient = new OkHttpClient.Builder().addInterceptor(new ServerOverride()).build();
        }
        return okHttpClient;
    }

    @Provides
    synchronized Retrofit provideRetrofit(OkHttpClient client, Gson gson) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    @Provides
    synchronized IRepositoryManager provideRepositoryManager(Retrofit retrofit) {
        if (repositoryManager == null) {
            repositoryManager = new RepositoryManager(retrofit);
        }
        return repositoryManager;
    }

    /** Rewrites scheme, host and port of each request when {@link #SERVER_PROPERTY} is set. */
    static final class ServerOverride implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse("http://" + server.trim() + "/");
            if (target == null) {
                throw new IOException("bad " + SERVER_PROPERTY + " value: " + server);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme("http")
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
