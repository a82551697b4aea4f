/*
 * Plain application subclass that adds no behaviour of its own.
 */
package rentebex.activitys;

public class Application extends android.app.Application {
}
