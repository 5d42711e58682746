/*
 * Combines several small roles in one class, each driven by a stored Context and by an int type
 * code that every constructor fixes. It picks a ModelLoader by that code, supplies the
 * connectivity system service, and builds a component graph from lazily wrapped providers. It also
 * looks up package info, decides whether the binder caller is an instant app, and starts a
 * one-thread background executor for an InitTask. The no-argument constructor sets type 13 and
 * leaves context null, so context must be assigned before any method that reads it.
 */
package app.startup;

import util.Preconditions;

import tasks.InitTask;

import buffers.ByteBufferPool;

import loaders.ModelLoader;
import loaders.ModelLoaderFactory;
import loaders.ModelLoaderRegistry;
import loaders.ResourceModelLoader;
import loaders.StreamModelLoader;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Binder;

import androidx.emoji2.text.h_2;

import factories.DecoderFactory;
import factories.ThreadFactory2;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import functions.Supplier;

import components.ComponentBuilder;
import components.DefaultConfig;

import providers.ContextProvider;

import holders.ApplicationContextHolder;

import di.Provider;

import assembly.ComponentFactory;

import fetchers.DataFetcherFactory;

import compat.ImageLoaderFactory;

import caching.Lazy;

public final class AppInitializer implements ModelLoaderFactory, h_2, Supplier {

    /**
     * Set once by each constructor: 2 for a Service, 11 for a plain Context, 13 for the
     * no-argument form, or any value passed explicitly; only createModelLoader reads it.
     */
    public final int type;
    /**
     * Public and mutable; every method except a reads it, and only createComponentGraph checks it
     * for null first.
     */
    public Context context;

    public AppInitializer() {
        this.type = 13;
    }

    /**
     * Builds an executor with no core threads, at most one worker, a 15-second keep-alive and an
     * unbounded deque, so queued work runs one task at a time; the InitTask receives this
     * instance, the argument and the executor itself, with variant code 1.
     */
    @Override
    public void a(com.bumptech.glide.c_2 context) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        final ThreadPoolExecutor myExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        myExecutor.allowCoreThreadTimeOut(true);
        myExecutor.execute(new InitTask(this, context, myExecutor, 1));
    }

    /**
     * Fails fast with IllegalStateException when context is unset, then fills the builder in
     * dependency order: the context holder first, since every provider below takes it, then the
     * thread factory and factory provider, which the decoder, component, fetcher and image-loader
     * factories consume.
     */
    public ComponentBuilder createComponentGraph() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ComponentBuilder componentGraph = new ComponentBuilder();
        componentGraph.defaultConfig = Lazy.of(DefaultConfig.INSTANCE);
        componentGraph.contextHolder = new ApplicationContextHolder(context);
        // ContextProvider variants 0, 1 and 2 share one holder; variant 0 feeds only the thread
        // factory, 2 is stored on the graph, and 1 is wrapped lazily for the factory provider.
        ContextProvider contextProvider = new ContextProvider(componentGraph.contextHolder, 0);
        componentGraph.threadFactory = Lazy.of(new ThreadFactory2(componentGraph.contextHolder, contextProvider, 16, false));
        componentGraph.contextProvider = new ContextProvider(componentGraph.contextHolder, 2);
        Provider lazyContextProvider = Lazy.of(new ContextProvider(componentGraph.contextHolder, 1));
        Provider factoryProvider = Lazy.of(new ThreadFactory2(componentGraph.contextProvider, lazyContextProvider, 27, false));
        componentGraph.factoryProvider = factoryProvider;
        ApplicationContextHolder applicationContextHolder = componentGraph.contextHolder;
        int decoderVariant = 18;
        DecoderFactory decoderFactory = new DecoderFactory(applicationContextHolder, factoryProvider, new ByteBufferPool(24), decoderVariant);
        Provider defaultConfigProvider = componentGraph.defaultConfig;
        Provider threadFactoryProvider = componentGraph.threadFactory;
        int graphVariant = 9;
        int componentVariant = 6;
        ComponentFactory componentFactory = new ComponentFactory(defaultConfigProvider, threadFactoryProvider, decoderFactory, factoryProvider, factoryProvider, componentVariant);
        DataFetcherFactory dataFetcherFactory = new DataFetcherFactory(componentGraph.contextHolder, componentGraph.threadFactory, componentGraph.factoryProvider, decoderFactory, componentGraph.defaultConfig, componentGraph.factoryProvider, componentGraph.factoryProvider);
        ImageLoaderFactory imageLoaderFactory = new ImageLoaderFactory(componentGraph.defaultConfig, componentGraph.factoryProvider, decoderFactory, componentGraph.factoryProvider);
        // The graph's decoderFactory field receives a lazily wrapped DecoderFactory built from the
        // three assembled factories with variant 9, not the variant-18 decoder created above,
        // which is only passed into those factories.
        componentGraph.decoderFactory = Lazy.of(new DecoderFactory(componentFactory, dataFetcherFactory, imageLoaderFactory, graphVariant));
        return componentGraph;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * A call from this process's own uid is checked through InstantAppChecker against this
     * context; other callers are resolved to a package name on Oreo or later, and an unknown name
     * or an older platform yields false.
     */
    public boolean isCallerInstantApp() {
        int callingUid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        Context context = this.context;
        if (callingUid == myUid) {
            return InstantAppChecker.isInstantApp(context);
        }
        if (platform.SdkVersions.isAtLeastOreo()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @Override
    public Object get() {
        // Returns the connectivity system service untyped, so callers must cast it.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public ModelLoader createModelLoader(ModelLoaderRegistry multiModelLoaderFactory) {
        // Codes 3, 4 and 5 wrap this instance in a StreamModelLoader; 7 and 8 wrap the registry's
        // Integer loader for AssetFileDescriptor or InputStream; 6 and 9 give ResourceModelLoader
        // variants 0 and 1; any other code, including 2, 11 and 13 from the other constructors,
        // falls to variant 2.
        switch (this.type) {
            case 3: {
                return new StreamModelLoader(this.context, this);
            }
            case 4: {
                return new StreamModelLoader(this.context, this);
            }
            case 5: {
                return new StreamModelLoader(this.context, this);
            }
            case 6: {
                return new ResourceModelLoader(this.context, 0);
            }
            case 7: {
                ModelLoader assetLoader = multiModelLoaderFactory.build(Integer.class, AssetFileDescriptor.class);
                return new StreamModelLoader(this.context, assetLoader);
            }
            case 8: {
                ModelLoader streamLoader = multiModelLoaderFactory.build(Integer.class, InputStream.class);
                return new StreamModelLoader(this.context, streamLoader);
            }
            case 9: {
                return new ResourceModelLoader(this.context, 1);
            }
            default: {
                return new ResourceModelLoader(this.context, 2);
            }
        }
    }

    /**
     * Stores the given context as is, without converting it to the application context as the
     * other constructors do.
     */
    public AppInitializer(Context applicationContext, int type) {
        this.type = type;
        this.context = applicationContext;
    }

    public AppInitializer(Service service) {
        this.type = 2;
        Preconditions.checkNotNull(service);
        Context applicationContext = service.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.context = applicationContext;
    }

    /**
     * Stores context.getApplicationContext() rather than the argument itself; a null argument
     * throws NullPointerException.
     */
    public AppInitializer(Context context) {
        this.type = 11;
        this.context = context.getApplicationContext();
    }
}
