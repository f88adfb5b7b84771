package com.rentatec.nk;

import static org.junit.Assert.assertNotNull;

import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.server.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The kernel served over TCP by Server.main (port 4000) and opened through NK_Factory.createRemoteInstance. */
public class RemoteKernelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void remoteFactoryWorksOverTcp() throws Exception {
		Thread server = new Thread(() -> Server.main(new String[0]));
		server.setDaemon(true);
		server.start();
		NK_Factory factory = null;
		for (int i = 0; i < 100 && factory == null; i++) {
			factory = NK_Factory.createRemoteInstance("localhost");
			if (factory == null)
				Thread.sleep(100);
		}
		File config = folder.newFile("NaviKernelConf.ini");
		Files.write(config.toPath(), "1\n".getBytes());

		NK_INaviKernel kernel = factory.createNaviKernel(config.getPath());
		assertNotNull(kernel.getPoiCatalog().getCategory(16777217));
	}
}
