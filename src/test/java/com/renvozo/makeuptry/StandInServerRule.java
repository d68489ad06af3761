package com.renvozo.makeuptry;

import com.renvozo.grace.http.server.ServerDataRule;

/**
 * For the try-on tests: the stand-in server with the data under stubs/server-data.
 */
public class StandInServerRule extends ServerDataRule {
}
