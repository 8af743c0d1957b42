/*
 * Declares the app's dependency-injection component tree as Dagger components and subcomponents.
 * SingletonC is the root and parents ActivityRetainedC and ServiceC. ActivityRetainedC parents
 * ActivityC and ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents
 * ViewWithFragmentC. Each parent reaches a child through a small module: its subcomponents
 * attribute registers the child, and its Binds method exposes the child's Builder under the
 * matching Hilt builder type. Each component also implements injector and entry-point interfaces,
 * which become the methods used to inject members or fetch child builders.
 */
package com.syronia.medicineshots;

import com.syronia.medicineshots.alarm.RescheduleReceiver_GeneratedInjector;
import com.syronia.medicineshots.data.di.DatabaseModule;
import com.syronia.medicineshots.data.di.RepositoryModule;
import com.syronia.medicineshots.di.AppModule;
import com.syronia.medicineshots.di.FirebaseModule;
import com.syronia.medicineshots.nag.NagActivity_GeneratedInjector;
import com.syronia.medicineshots.nag.NagService_GeneratedInjector;
import com.syronia.medicineshots.nag.NagViewModel_HiltModules;
import com.syronia.medicineshots.nag.WarningReceiver_GeneratedInjector;
import com.syronia.medicineshots.sync.MissedCheckWorker;
import com.syronia.medicineshots.sync.ProofUploadWorker;
import com.syronia.medicineshots.ui.RootViewModel_HiltModules;
import com.syronia.medicineshots.ui.account.AccountViewModel_HiltModules;
import com.syronia.medicineshots.ui.auth.AuthViewModel_HiltModules;
import com.syronia.medicineshots.ui.home.HomeViewModel_HiltModules;
import com.syronia.medicineshots.ui.link.LinksViewModel_HiltModules;
import com.syronia.medicineshots.ui.medicine.MedicineEditViewModel_HiltModules;
import com.syronia.medicineshots.ui.nagger.NaggerEditViewModel_HiltModules;
import com.syronia.medicineshots.ui.proof.ReviewViewModel_HiltModules;
import com.syronia.medicineshots.ui.upgrade.UpgradeViewModel_HiltModules;
import com.syronia.medicineshots.widget.MedicineWidgetProvider;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * A namespace for the nested modules and components; it holds no state.
 */
public final class MedicineShotsApp_HiltComponents {
  /**
   * Private and empty, so the holder class is never instantiated.
   */
  private MedicineShotsApp_HiltComponents() {
  }

  /**
   * Registers ActivityC as a child of the component that installs this module, which is
   * ActivityRetainedC below. Requests for the generic ActivityComponentBuilder then receive
   * ActivityC's Builder; dropping this module from that list detaches ActivityC from the tree.
   */
  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    /**
     * A Binds method has no body; Dagger answers requests for the return type with the parameter's
     * binding, so no adapter object is created.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, so each activity-retained component is built from the singleton
   * component and sees its bindings.
   */
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so a ServiceC built through ServiceComponentBuilder inherits the
   * root's bindings.
   */
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes view components children of the activity component.
   */
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityC; the fragment component built from it is in turn the parent of
   * ViewWithFragmentC.
   */
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only by FragmentC, so a view-with-fragment component always sits below a fragment
   * component, not directly below an activity.
   */
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so view-model components sit beside ActivityC under the
   * retained component rather than under an activity.
   */
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Leaf component with no modules or children; it only inherits bindings from FragmentC and the
   * components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Each nested Builder extends the matching Hilt builder interface, which lets the Binds method
     * in the parent's module return it under that generic type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component that adds no bindings beyond its child link; its entry points give
   * holders default view-model factories and a ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component for views attached to an activity; like ViewWithFragmentC, it has no modules of
   * its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule here pairs with the same view model's KeyModule in ActivityRetainedC, ten
   * pairs in all, so keep both lists in step when adding or removing a view model.
   */
  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LinksViewModel_HiltModules.BindsModule.class,
          MedicineEditViewModel_HiltModules.BindsModule.class,
          NagViewModel_HiltModules.BindsModule.class,
          NaggerEditViewModel_HiltModules.BindsModule.class,
          ReviewViewModel_HiltModules.BindsModule.class,
          RootViewModel_HiltModules.BindsModule.class,
          UpgradeViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component that implements the injectors for MainActivity and NagActivity, so
   * both activities get their members through it. It also exposes builders for its fragment and
   * view children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      NagActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Because of ActivityRetainedScoped, a binding with that scope is created once per retained
   * component and shared by everything beneath it.
   */
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LinksViewModel_HiltModules.KeyModule.class,
          MedicineEditViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          NagViewModel_HiltModules.KeyModule.class,
          NaggerEditViewModel_HiltModules.KeyModule.class,
          ReviewViewModel_HiltModules.KeyModule.class,
          RootViewModel_HiltModules.KeyModule.class,
          UpgradeViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component with no modules of its own; its only injector interface is NagService's.
   */
  @Subcomponent
  public abstract static class ServiceC implements NagService_GeneratedInjector, ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component: it lists the app's own modules alongside the context module and the links to
   * its retained and service children. It carries both the jakarta and javax Singleton
   * annotations, so bindings scoped with either one can live here. It injects the application and
   * two broadcast receivers, and it implements the Deps interfaces of two workers and the widget
   * provider, so it supplies whatever those interfaces declare.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          FirebaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          RepositoryModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements MedicineShotsApp_GeneratedInjector,
      RescheduleReceiver_GeneratedInjector, WarningReceiver_GeneratedInjector,
      MissedCheckWorker.Deps, ProofUploadWorker.Deps, MedicineWidgetProvider.Deps,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }
}
