/*
 * Builds the app's object graph by hand. The builder collects modules, initialize wires a chain of
 * provider objects, and ViewInjectorImpl adds the view-model providers on top. Data flows from the
 * AppModule context through the database and network providers into two repositories, and from
 * those into two view models that are pushed into fragments. Providers wrapped in DoubleCheck
 * create their object once and then return it. As a result, the database, Retrofit and both
 * repositories are shared by every injector made from one component.
 */
package com.dalrerio.di.component;

import com.dalrerio.App;
import com.dalrerio.di.module.AppModule;
import com.dalrerio.di.module.BaseUrlProvider;
import com.dalrerio.di.module.CategoryApiProvider;
import com.dalrerio.di.module.CategoryDaoProvider;
import com.dalrerio.di.module.CategoryRepositoryProvider;
import com.dalrerio.di.module.CategoryViewModelProvider;
import com.dalrerio.di.module.ColorImageApiProvider;
import com.dalrerio.di.module.ColorImageDaoProvider;
import com.dalrerio.di.module.ColorImageRepositoryProvider;
import com.dalrerio.di.module.ColorImageViewModelProvider;
import com.dalrerio.di.module.ContextProvider;
import com.dalrerio.di.module.DatabaseModule;
import com.dalrerio.di.module.DatabaseProvider;
import com.dalrerio.di.module.InterceptorsProvider;
import com.dalrerio.di.module.NetworkModule;
import com.dalrerio.di.module.OkHttpClientProvider;
import com.dalrerio.di.module.RepositoryModule;
import com.dalrerio.di.module.RetrofitProvider;
import com.dalrerio.di.module.ViewModelModule;
import com.dalrerio.data.db.AppDatabase;
import com.dalrerio.data.repository.CategoryRepository;
import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.ui.business.category.CategoryFragmentBinder;
import com.dalrerio.ui.business.category.CategoryImageFragment;
import com.dalrerio.ui.home.MainFragment;
import com.dalrerio.ui.home.MainFragmentInjector;
import com.dalrerio.viewmodel.CategoryViewModel;
import com.dalrerio.viewmodel.ColorImageViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
  private ContextProvider contextProvider;

  private Provider<AppDatabase> databaseProvider;

  private CategoryDaoProvider categoryDaoProvider;

  private BaseUrlProvider baseUrlProvider;

  private InterceptorsProvider interceptorsProvider;

  private OkHttpClientProvider okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private CategoryApiProvider categoryApiProvider;

  private Provider<CategoryRepository> categoryRepositoryProvider;

  private ColorImageDaoProvider colorImageDaoProvider;

  private ColorImageApiProvider colorImageApiProvider;

  private Provider<ImgListRepository> colorImageRepositoryProvider;

  /**
   * Private so that instances come only from AppComponentBuilder.build, which has filled in every
   * module before initialize reads them.
   */
  private AppComponentImpl(AppComponentBuilder builder) {
    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Order matters because each provider captures the fields assigned above it when it is
   * constructed. Moving a line above its dependency would store null and fail with a
   * NullPointerException on the first get(). For example, categoryDaoProvider must come after
   * databaseProvider.
   */
  private void initialize(final AppComponentBuilder builder) {

    this.contextProvider = ContextProvider.create(builder.appModule);
    // DoubleCheck caches the first AppDatabase returned, so every DAO lookup below reuses that one
    // database for the component's lifetime.
    this.databaseProvider =
        DoubleCheck.provider(
            DatabaseProvider.create(builder.databaseModule, contextProvider));
    this.categoryDaoProvider =
        CategoryDaoProvider.create(builder.databaseModule, databaseProvider);
    this.baseUrlProvider = BaseUrlProvider.create(builder.networkModule);
    this.interceptorsProvider =
        InterceptorsProvider.create(builder.networkModule, contextProvider);
    this.okHttpClientProvider =
        OkHttpClientProvider.create(
            builder.networkModule, contextProvider, interceptorsProvider);
    // Cached once; both API providers below derive their service interfaces from this single
    // Retrofit.
    this.retrofitProvider =
        DoubleCheck.provider(
            RetrofitProvider.create(
                builder.networkModule, baseUrlProvider, okHttpClientProvider));
    this.categoryApiProvider =
        CategoryApiProvider.create(builder.networkModule, retrofitProvider);
    // Cached, so one CategoryRepository holding one DAO and one API instance backs every view
    // model built from this component.
    this.categoryRepositoryProvider =
        DoubleCheck.provider(
            CategoryRepositoryProvider.create(
                builder.repositoryModule, categoryDaoProvider, categoryApiProvider));
    this.colorImageDaoProvider =
        ColorImageDaoProvider.create(builder.databaseModule, databaseProvider);
    this.colorImageApiProvider =
        ColorImageApiProvider.create(builder.networkModule, retrofitProvider);
    // Same caching as the category repository; the DAO and API it holds are created only on its
    // first get().
    this.colorImageRepositoryProvider =
        DoubleCheck.provider(
            ColorImageRepositoryProvider.create(
                builder.repositoryModule, colorImageDaoProvider, colorImageApiProvider));
  }

  @Override
  public ViewInjector createViewInjector(ViewModelModule viewModelModule) {
    return new ViewInjectorImpl(viewModelModule);
  }

  @Override
  public void injectApp(App app) {}

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private DatabaseModule databaseModule;

    private NetworkModule networkModule;

    private RepositoryModule repositoryModule;

    private AppComponentBuilder() {}

    /**
     * appModule is the only required module; the other three are created with no-argument
     * constructors when absent, which, with only the appModule setter available, is always. For
     * example, build() without appModule(...) throws IllegalStateException naming AppModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null at once with a NullPointerException rather than waiting for build().
     */
    public AppComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Inner class so it can reach the outer component's context and repository providers; only the
   * view-model providers are its own.
   */
  private final class ViewInjectorImpl implements ViewInjector {
    private ViewModelModule viewModelModule;

    private Provider<CategoryViewModel> categoryViewModelProvider;

    private Provider<ColorImageViewModel> colorImageViewModelProvider;

    private ViewInjectorImpl(ViewModelModule viewModelModule) {
      initialize(viewModelModule);
    }

    private void initialize(final ViewModelModule viewModelModule) {

      this.viewModelModule = Preconditions.checkNotNull(viewModelModule);
      // Cached per injector: the first injectCategoryScreen call creates the view model and later
      // calls reuse it.
      this.categoryViewModelProvider =
          DoubleCheck.provider(
              CategoryViewModelProvider.create(
                  viewModelModule, contextProvider, categoryRepositoryProvider));
      this.colorImageViewModelProvider =
          DoubleCheck.provider(
              ColorImageViewModelProvider.create(
                  viewModelModule, contextProvider, colorImageRepositoryProvider));
    }

    private MainFragment injectCategoryScreenMembers(MainFragment instance) {
      MainFragmentInjector.injectViewModel(instance,categoryViewModelProvider.get());
      return instance;
    }

    /**
     * Works like the category path; the first call builds the color-image view model and, if not
     * yet built, its repository, DAO, database and Retrofit chain.
     */
    private CategoryImageFragment injectCategoryFragmentMembers(
        CategoryImageFragment instance) {
      CategoryFragmentBinder.bindViewModel(instance,colorImageViewModelProvider.get());
      return instance;
    }

    @Override
    public void injectCategoryScreen(MainFragment categoryFragment) {
      injectCategoryScreenMembers(categoryFragment);
    }

    @Override
    public void injectCategoryFragment(CategoryImageFragment colorImageFragment) {
      injectCategoryFragmentMembers(colorImageFragment);
    }
  }
}
