package reader;

// task that also marks its section's task done
public class LoadingTask extends BookTask {

    // need the section being loaded
    public SectionLoad section;

    // constructor
    public LoadingTask() {
        section = null;
    }

    public void markComplete() {
        done = true;
        // section is null after construction, so it must be set before this is called.
        section.task.done = true;
    }
}
