// The host that the app runs on here: Robolectric, with the railway service stand-in brought up
// once for the JVM. Tests and the start (AppHost) run through it.
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			RailwayStandIn.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	/**
	 * httpclient comes from its own jar, not from the old partial copy inside android-all, and the
	 * stand-in is the one that this runner started.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass(RailwayStandIn.class.getName())
				.build();
	}
}
