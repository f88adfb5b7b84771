package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Host;

/** Behind the gate: StartScreenActivity loads the kernel through NaviKernelConnector and NaviService. */
@RunWith(RobolectricTestRunner.class)
public class KernelLoadTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void kernelLoadLeadsThroughDisclaimerToMainMenu() {
		assertTrue(Host.toMainMenu() instanceof MainMenuActivity);
		assertNotNull(((NaviApp) Host.top().getApplication()).getNaviKernel());
	}
}
