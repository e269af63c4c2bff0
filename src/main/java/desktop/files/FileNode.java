package desktop.files;

/** An entry of a browsed folder */
public interface FileNode
{
}
