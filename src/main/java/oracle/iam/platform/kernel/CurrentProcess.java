package oracle.iam.platform.kernel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The orchestration process that runs on this thread. Each process has its row in orchprocess,
 * which holds its orchestration as last saved.
 */
public final class CurrentProcess {

    private static final ThreadLocal<Long> PROCESS_ID = new ThreadLocal<Long>();
    private static final ThreadLocal<Orchestration> ORCHESTRATION = new ThreadLocal<Orchestration>();

    private CurrentProcess() {
    }

    /**
     * Starts a process for the orchestration on this thread, and returns its id.
     */
    public static long begin(Orchestration orchestration) {
        JdbcTemplate database = new JdbcTemplate(Platform.getOperationalDS());
        long processId = database.queryForObject("select orchprocess_seq.nextval from dual", Long.class);
        database.update("insert into orchprocess (id) values (?)", processId);
        PROCESS_ID.set(processId);
        ORCHESTRATION.set(orchestration);
        return processId;
    }

    /**
     * Saves the running orchestration in its process's row.
     */
    public static void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ORCHESTRATION.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new JdbcTemplate(Platform.getOperationalDS()).update("update orchprocess set orchestration = ? where id = ?",
                bytes.toByteArray(), PROCESS_ID.get());
    }
}
