/*
 * Creates DaggerTest objects for injection. get asks textProvider for a String on every call and
 * passes it to a new DaggerTest, so no instance is cached. newDaggerTest builds one straight from
 * a given String.
 */
package com.mivodor.android.dilangolibrary.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaggerTest_Factory implements Factory<DaggerTest> {
  private final Provider<String> textProvider;

  public DaggerTest_Factory(Provider<String> textProvider) {
    this.textProvider = textProvider;
  }

  @Override
  public DaggerTest get() {
    return provideInstance(textProvider);
  }

  public static DaggerTest provideInstance(Provider<String> textProvider) {
    return new DaggerTest(textProvider.get());
  }

  public static DaggerTest_Factory create(Provider<String> textProvider) {
    return new DaggerTest_Factory(textProvider);
  }

  public static DaggerTest newDaggerTest(String text) {
    return new DaggerTest(text);
  }
}
