package com.galnodor.core.config;

import Q1.l_2;
import Q1.m;

import com.galnodor.models.Account;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style loader: the result is delivered through the continuation, and the returned Object
 * is either that result or a suspension marker.
 */
public interface ConfigLoader {

    @m
    Object loadConfig(
            @l_2 String categoryId,
            @m String rideId,
            @l_2 Continuation<? super Result<Account>> continuation
    );

    final class ConfigLoaderDefaults {
        /**
         * Bit 2 of mask marks rideId as omitted, so it is replaced with null; handler must be
         * null, and any other value throws.
         */
        public static Object loadConfig(ConfigLoader loader, String categoryId, String rideId, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig-0E7RQCE");
            }
            if ((mask & 2) != 0) {
                rideId = null;
            }
            return loader.loadConfig(categoryId, rideId, continuation);
        }
    }
}
