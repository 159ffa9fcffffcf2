/*
 * Fills the injected fields of PhotoUploadService. injectMembers takes one value from each
 * provider and writes them into the service's photoUploadDao and api fields, DAO first. The static
 * inject methods each set a single field and can be called on their own.
 */
package com.renlalio.dvir2.data.remote.backgroundupload;

import com.renlalio.dvir2.data.local.db.PhotoUploadDao;
import com.renlalio.dvir2.data.remote.ExtraApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PhotoUploadService_MembersInjector implements MembersInjector<PhotoUploadService> {
  // Queried once per injectMembers call; whether it returns a new or a shared DAO depends on how
  // its binding is scoped.
  private final Provider<PhotoUploadDao> photoUploadDaoProvider;

  private final Provider<ExtraApi> apiProvider;

  public PhotoUploadService_MembersInjector(Provider<PhotoUploadDao> photoUploadDaoProvider,
      Provider<ExtraApi> apiProvider) {
    this.photoUploadDaoProvider = photoUploadDaoProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PhotoUploadService> create(
      Provider<PhotoUploadDao> photoUploadDaoProvider, Provider<ExtraApi> apiProvider) {
    return new PhotoUploadService_MembersInjector(photoUploadDaoProvider, apiProvider);
  }

  @Override
  public void injectMembers(PhotoUploadService instance) {
    // Providers are asked only at injection time, so an instance injected twice receives whatever
    // each provider returns on each call.
    injectPhotoUploadDao(instance, photoUploadDaoProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectPhotoUploadDao(PhotoUploadService instance,
      PhotoUploadDao photoUploadDao) {
    instance.photoUploadDao = photoUploadDao;
  }

  public static void injectApi(PhotoUploadService instance, ExtraApi api) {
    instance.api = api;
  }
}
