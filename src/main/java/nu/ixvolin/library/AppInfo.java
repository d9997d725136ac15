package nu.ixvolin.library;

/**
 * Fixed pair of a name and a count. Both fields are set once in the constructor.
 */
class AppInfo {

    public AppInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }

    final String name;
    final int count;
}
