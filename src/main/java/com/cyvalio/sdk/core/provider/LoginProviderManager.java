package com.cyvalio.sdk.core.provider;

import com.cyvalio.sdk.core.model.LoginType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds the provider of each sign-in service. Providers are separate modules a game may leave
 * out, so each is looked up by its class name and made once; a service without its module has no
 * provider (null).
 */
public class LoginProviderManager {
    private static final LoginProviderManager instance = new LoginProviderManager();
    private final Map<LoginType, LoginProvider> providers = new EnumMap<>(LoginType.class);

    private LoginProviderManager() {
    }

    public static LoginProviderManager getInstance() {
        return instance;
    }

    public synchronized LoginProvider getProvider(LoginType type) {
        if (!providers.containsKey(type)) {
            providers.put(type, load(className(type)));
        }
        return providers.get(type);
    }

    private static String className(LoginType type) {
        String pkg = LoginProvider.class.getPackage().getName();
        switch (type) {
            case GOOGLE:
                return pkg + ".GoogleLoginProvider";
            case FACEBOOK:
                return pkg + ".FacebookLoginProvider";
            default:
                return pkg + ".HuaweiLoginProvider";
        }
    }

    private static LoginProvider load(String className) {
        try {
            return (LoginProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
