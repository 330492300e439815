/*
 * Runs ChatDaoGenerator.main and checks that it writes the LastTalkMessage entity, its DAO,
 * DaoMaster and DaoSession into ../TalkDaoGenerator/src, relative to the working directory. The
 * finally block removes what the run created.
 */
package com.fenlalix.talk.dao;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

public class ChatDaoGeneratorTest {

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    @Test
    public void writesEntityAndDaoSources() throws Exception {
        Path out = Paths.get("../TalkDaoGenerator/src"), pkg = out.resolve("com/fenlalix/talk"), top = null;
        // Walks up from the package folder while the path is missing, so top ends as the highest
        // missing folder, or null if the package folder exists. For example, if only
        // ../TalkDaoGenerator exists, top is its src.
        for (Path p = pkg.toAbsolutePath().normalize(); !Files.exists(p); p = p.getParent()) top = p;
        // Fails at once if a DAO from an earlier run is still present.
        assertFalse(Files.exists(pkg.resolve("LastTalkMessageDao.java")));
        Files.createDirectories(out);
        try {
            ChatDaoGenerator.main(new String[0]);
            String entity = read(pkg.resolve("LastTalkMessage.java"));
            assertTrue(entity.contains("public class LastTalkMessage {"));
            assertTrue(entity.contains("private String talkOid;"));
            assertTrue(entity.contains("private String mainImageUrl;"));
            String dao = read(pkg.resolve("LastTalkMessageDao.java"));
            assertTrue(dao.contains("public class LastTalkMessageDao extends AbstractDao<LastTalkMessage, Long>"));
            assertTrue(dao.contains("\"\\\"TALK_OID\\\" TEXT NOT NULL ,\" + // 1: talkOid"));
            assertTrue(read(pkg.resolve("DaoMaster.java")).contains("SCHEMA_VERSION = 1000;"));
            assertTrue(Files.exists(pkg.resolve("DaoSession.java")));
        } finally {
            // If no folders were created, only the four generated files are deleted. Otherwise the
            // whole new tree under top goes, deepest paths first, so each folder is empty when it
            // is deleted.
            if (top == null) {
                for (String f : new String[]{"LastTalkMessage", "LastTalkMessageDao", "DaoMaster", "DaoSession"}) Files.deleteIfExists(pkg.resolve(f + ".java"));
            } else {
                try (Stream<Path> all = Files.walk(top)) {
                    all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }
}
