package t3.eldanex.gui.ssh.config.profiles;

/**
 * What edits SSH profiles (the SSH tunnels that connections share).
 */
public interface EditorHost {
}
