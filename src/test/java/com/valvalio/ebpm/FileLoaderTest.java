/*
 * Runs the file loader against a temporary folder. A blank folder setting fails with 6102 and
 * leaves the factory able to try again. The folder is then read and each definition is cached
 * under the key inside its file, not under the file name. A file added later is loaded on demand,
 * and a missing key fails with 6103.
 */
package com.valvalio.ebpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valvalio.common.exception.BaseException;
import com.valvalio.ebpm.loader.EasyBpmLoader;
import com.valvalio.ebpm.loader.EasyEbpmFileLoader;
import com.valvalio.ebpm.loader.LoaderFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLoaderTest {

	@Test
	void loadsFolderByProcessIdThenFilesByKey(@TempDir File dir) throws Exception {
		File source = new File("src/test/resources/bpmn/child.bpmn20.xml");
		// The copy's file name differs from the key inside it, child, which shows whether
		// definitions are keyed by content or by file name.
		Files.copy(source.toPath(), new File(dir, "renamed.bpmn20.xml").toPath());
		System.setProperty("sop.ebpm.loader", "file");
		// a failed init is tried again on the next call
		System.setProperty("sop.ebpm.loader.filedir", "");
		// A blank filedir setting fails with code 6102.
		assertEquals("6102", assertThrows(BaseException.class, LoaderFactory::getEasyBpmLoader).getMsgid());
		System.setProperty("sop.ebpm.loader.filedir", dir.getPath());

		EasyBpmLoader loader = LoaderFactory.getEasyBpmLoader();
		assertNotNull(loader.getCache("child"));
		assertNull(loader.getCache("renamed"));

		// after init, a miss reads <key>.bpmn20.xml and caches it
		Files.copy(source.toPath(), new File(dir, "late.bpmn20.xml").toPath());
		// late.bpmn20.xml also holds the child definition, so the returned key is child even
		// though it was looked up as late.
		assertEquals("child", loader.getDefinitionByKey("late").getKey());
		// The object returned is the very one now in the cache.
		assertSame(loader.getDefinitionByKey("late"), loader.getCache("late"));

		// There is no none.bpmn20.xml in the folder, which gives code 6103.
		assertEquals("6103", assertThrows(BaseException.class, () -> loader.getDefinitionByKey("none")).getMsgid());

		System.setProperty("sop.ebpm.loader.filedir", "");
		// A new loader reads the current filedir setting, so blanking it makes loadOneDefByKey
		// fail with 6102 as well.
		assertEquals("6102", assertThrows(BaseException.class, () -> new EasyEbpmFileLoader().loadOneDefByKey("late")).getMsgid());
	}
}
