package lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the observers of the own ad screen how the show ended. Observers may remove themselves
 * while being told, so each notice goes over a copy of the list.
 */
public class WzAdvertLifeCycle {

    public interface WzAdvertShowListener {
        void onShowSuccess();

        void onShowFail(int errorCode, String message);
    }

    private static final WzAdvertLifeCycle INSTANCE = new WzAdvertLifeCycle();
    private final List<WzAdvertShowListener> observers = new ArrayList<>();

    public static WzAdvertLifeCycle provide() {
        return INSTANCE;
    }

    public synchronized void addObserver(WzAdvertShowListener listener) {
        observers.add(listener);
    }

    public synchronized void removeObserver(WzAdvertShowListener listener) {
        observers.remove(listener);
    }

    public void notifySuccess() {
        for (WzAdvertShowListener listener : copy()) {
            listener.onShowSuccess();
        }
    }

    public void notifyFail(int code, String desc) {
        for (WzAdvertShowListener listener : copy()) {
            listener.onShowFail(code, desc);
        }
    }

    private synchronized List<WzAdvertShowListener> copy() {
        return new ArrayList<>(observers);
    }
}
