// Stand-in for the Kotlin extension OnBackPressedDispatcher.addCallback of androidx.activity:activity-ktx,
// which no registry here serves. The image cropper (com.canhub.cropper.CropImageActivity) calls it
// to handle the back key; without it the crop screen fails to open.
package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OnBackPressedDispatcherKt {
    private OnBackPressedDispatcherKt() {
    }

    /** Adds a callback that runs onBackPressed, for the owner's lifetime when an owner is given. */
    public static OnBackPressedCallback addCallback(OnBackPressedDispatcher dispatcher, LifecycleOwner owner, boolean enabled,
                                                    final Function1<? super OnBackPressedCallback, Unit> onBackPressed) {
        OnBackPressedCallback callback = new OnBackPressedCallback(enabled) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed.invoke(this);
            }
        };
        if (owner != null) {
            dispatcher.addCallback(owner, callback);
        } else {
            dispatcher.addCallback(callback);
        }
        return callback;
    }

    /** Kotlin's form with default arguments: mask bit 0 leaves out owner (null), bit 1 enabled (true). */
    public static OnBackPressedCallback addCallback$default(OnBackPressedDispatcher dispatcher, LifecycleOwner owner, boolean enabled,
                                                            Function1<? super OnBackPressedCallback, Unit> onBackPressed, int mask, Object unused) {
        if ((mask & 1) != 0) {
            owner = null;
        }
        if ((mask & 2) != 0) {
            enabled = true;
        }
        return addCallback(dispatcher, owner, enabled, onBackPressed);
    }
}
