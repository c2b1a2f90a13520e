package cn.galroren.wesign.util;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the presenter and model of a screen from the type arguments it gives its base class,
 * and opens screens.
 */
public class TUtil {

    /**
     * A new instance of the i-th type argument of o's superclass, or null when the superclass is
     * raw (a screen without presenter or model) or the type can't be built.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Type superclass = o.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) superclass).getActualTypeArguments();
        if (i >= arguments.length || !(arguments[i] instanceof Class)) {
            return null;
        }
        try {
            return (T) ((Class<?>) arguments[i]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void openActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
