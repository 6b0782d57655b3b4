package com.cyvalio.sdk.core.adapter;

import com.google.gson.c;
import com.google.gson.e;
import com.google.gson.internal.b;
import com.google.gson.k;
import com.cyvalio.sdk.core.annotations.JsonAdapter;
import com.cyvalio.sdk.core.json.JsonSerializer;
import com.cyvalio.sdk.core.json.TypeAdapterFactory;
import com.cyvalio.sdk.core.reflect.TypeToken;

public final class JsonAdapterFactory implements TypeAdapterFactory {
   private final b constructorConstructor;

   public JsonAdapterFactory(b constructorConstructor) {
      this.constructorConstructor = constructorConstructor;
   }

   @Override
   public <T> k<T> create(c gson, TypeToken<T> type) {
      // Only types carrying JsonAdapter are handled here; a null return means this factory
      // declines the type.
      JsonAdapter annotation = type.getRawType().getAnnotation(JsonAdapter.class);
      return annotation == null ? null : (k<T>) this.getTypeAdapter(this.constructorConstructor, gson, type, annotation);
   }

   /**
    * The annotation's value class is instantiated through constructorConstructor and must be one
    * of the four accepted kinds, or IllegalArgumentException is thrown.
    */
   public k<?> getTypeAdapter(b constructorConstructor, c gson, TypeToken<?> type, JsonAdapter annotation) {
      Object instance = constructorConstructor.a(TypeToken.get(annotation.value())).a();
      k typeAdapter;
      if (instance instanceof k) {
         typeAdapter = (k) instance;
      } else if (instance instanceof TypeAdapterFactory) {
         // The nested factory may return null, which skips the nullSafe wrapping below and returns
         // null.
         typeAdapter = ((TypeAdapterFactory) instance).create(gson, type);
      } else {
         boolean isSerializer = instance instanceof JsonSerializer;
         if (!isSerializer && !(instance instanceof e)) {
            throw new IllegalArgumentException("Invalid attempt to bind an instance of " + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
         }

         JsonSerializer serializer;
         if (isSerializer) {
            serializer = (JsonSerializer) instance;
         } else {
            serializer = null;
         }

         e deserializer;
         if (instance instanceof e) {
            deserializer = (e) instance;
         } else {
            deserializer = null;
         }

         // At least one of serializer and deserializer is non-null here, because instances that
         // are neither were rejected above.
         typeAdapter = new com.google.gson.internal.bind.k(serializer, deserializer, gson, type, null);
      }

      if (typeAdapter != null && annotation.nullSafe()) {
         typeAdapter = typeAdapter.nullSafe();
      }

      return typeAdapter;
   }
}
