package unnamed;

import java.util.Vector;

/**
 * Lists and profiles kept between visits of a screen, so a screen opened again shows them without
 * a new request: the photo lists (A, B), the notifications (C), the room lists (D, E, F) and the
 * friends' profiles by user id. Each is null (or missing) until set and after its clear.
 */
public final class ProfileCache {
    private static ProfileCache instance;

    private Vector listA;
    private Vector listB;
    private Vector listC;
    private Vector listD;
    private Vector listE;
    private Vector listF;
    private final LongHashtable profiles = new LongHashtable();

    private ProfileCache() {
    }

    public static synchronized ProfileCache getInstance() {
        if (instance == null) {
            instance = new ProfileCache();
        }
        return instance;
    }

    public final Vector getListA() {
        return this.listA;
    }

    public final void setListA(Vector list) {
        this.listA = list;
    }

    public final void clearListA() {
        this.listA = null;
    }

    public final Vector getListB() {
        return this.listB;
    }

    public final void setListB(Vector list) {
        this.listB = list;
    }

    public final void clearListB() {
        this.listB = null;
    }

    public final Vector getListC() {
        return this.listC;
    }

    public final void setListC(Vector list) {
        this.listC = list;
    }

    public final Vector getListD() {
        return this.listD;
    }

    public final void setListD(Vector list) {
        this.listD = list;
    }

    public final void clearListD() {
        this.listD = null;
    }

    public final Vector getListE() {
        return this.listE;
    }

    public final void setListE(Vector list) {
        this.listE = list;
    }

    public final Vector getListF() {
        return this.listF;
    }

    public final void setListF(Vector list) {
        this.listF = list;
    }

    public final void clearListF() {
        this.listF = null;
    }

    public final UserInfo getProfile(long userId) {
        return (UserInfo) this.profiles.get(userId);
    }

    public final void putProfile(long userId, UserInfo profile) {
        this.profiles.put(userId, profile);
    }

    public final void clearProfiles() {
        this.profiles.clear();
    }
}
