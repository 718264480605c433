package unnamed;

/** Something with buffered work that FlushTask writes out. */
interface AsyncRequest {
    void flush();
}
