package unnamed;

import javax.microedition.midlet.MIDlet;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    /**
     * Creates a service instance and opens it with the given parameters.
     * @throws java.lang.IllegalArgumentException if the serviceId or applicationId parameters are empty
     * @throws java.lang.NullPointerException if any of the parameters is null
     */
    public static synchronized Service createService(MIDlet midlet,
                                                     String serviceId,
                                                     String applicationId,
                                                     ServiceListener listener) throws ServiceException {
        // Null checks run before the empty checks, so a null argument always gives
        // NullPointerException, never IllegalArgumentException.
        if (midlet == null) throw new NullPointerException("Null midlet parameter.");
        if (serviceId == null) throw new NullPointerException("Null serviceId parameter.");
        if (applicationId == null) throw new NullPointerException("Null applicationId parameter.");
        if (listener == null) throw new NullPointerException("Null listener parameter.");

        if (serviceId.length() == 0) throw new IllegalArgumentException("Empty serviceId parameter.");
        if (applicationId.length() == 0) throw new IllegalArgumentException("Empty applicationId parameter.");

        ServiceImpl service = new ServiceImpl();
        // If open throws ServiceException, it propagates and no service is returned. The
        // synchronized modifier serializes creation across threads.
        service.open(midlet, serviceId, applicationId, listener);
        return service;
    }
}
