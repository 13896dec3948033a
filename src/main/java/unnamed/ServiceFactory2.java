/*
 * Hands out the shared StatusService instance as a ServiceBase through the static create method.
 */
package unnamed;

public final
class ServiceFactory2
{
    private static ServiceFactory2 instance =
            new ServiceFactory2();

    protected ServiceFactory2()
    {
    }

    public static ServiceBase create() throws java.io.IOException
    {
        return StatusService.getInstance();
    }
}
