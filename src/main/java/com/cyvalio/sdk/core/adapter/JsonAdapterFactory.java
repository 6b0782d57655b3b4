/*
 * Lets Gson honour a @JsonAdapter annotation placed on a class. create checks the raw type for the
 * annotation, and getTypeAdapter builds the named class through the shared ConstructorConstructor
 * and turns it into a TypeAdapter. The annotation's value may be a TypeAdapter, a
 * TypeAdapterFactory, or a JsonSerializer and/or JsonDeserializer; the last two are wrapped
 * together in a TreeTypeAdapter.
 */
package com.cyvalio.sdk.core.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterFactory implements TypeAdapterFactory {
   private final ConstructorConstructor constructorConstructor;

   public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
      this.constructorConstructor = constructorConstructor;
   }

   @Override
   public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Only the raw class is inspected, so generic type arguments play no part. A null result
      // tells Gson to move on to its next registered factory.
      JsonAdapter annotation = type.getRawType().getAnnotation(JsonAdapter.class);
      return annotation == null ? null : (TypeAdapter<T>) this.getTypeAdapter(this.constructorConstructor, gson, type, annotation);
   }

   public TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken<?> type, JsonAdapter annotation) {
      Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
      TypeAdapter typeAdapter;
      // The checks run in this order. A class that is both a TypeAdapter and a TypeAdapterFactory
      // is therefore used as a TypeAdapter.
      if (instance instanceof TypeAdapter) {
         typeAdapter = (TypeAdapter) instance;
      } else if (instance instanceof TypeAdapterFactory) {
         // A factory may return null for this type. The null check further down then skips
         // wrapping, and null is returned.
         typeAdapter = ((TypeAdapterFactory) instance).create(gson, type);
      } else {
         boolean isSerializer = instance instanceof JsonSerializer;
         // Example: a class implementing only JsonDeserializer passes this check and ends up with
         // a null serializer and a non-null deserializer.
         if (!isSerializer && !(instance instanceof JsonDeserializer)) {
            throw new IllegalArgumentException("Invalid attempt to bind an instance of " + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
         }

         JsonSerializer serializer;
         if (isSerializer) {
            serializer = (JsonSerializer) instance;
         } else {
            serializer = null;
         }

         JsonDeserializer deserializer;
         if (instance instanceof JsonDeserializer) {
            deserializer = (JsonDeserializer) instance;
         } else {
            deserializer = null;
         }

         typeAdapter = new com.google.gson.internal.bind.TreeTypeAdapter(serializer, deserializer, gson, type, null);
      }

      // nullSafe() wraps the adapter so that JSON null and Java null are handled without the
      // adapter itself being called.
      if (typeAdapter != null && annotation.nullSafe()) {
         typeAdapter = typeAdapter.nullSafe();
      }

      return typeAdapter;
   }
}
