/*
 * Keeps process-wide registries of HTTP comm clients and string servlets in two static hash sets.
 * Each set is guarded by its own monitor, so work on one does not block the other. The getters
 * return snapshot copies, so callers can iterate without holding the lock; registrations made
 * later do not appear in a copy already taken.
 */
package com.tridium.httpClient.util;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.servlet.BStringServlet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HttpClientRegister
{

   private HttpClientRegister() {}

   public static void registerClient(BIHttpCommClient client)
   {
      synchronized (clients)
      {
         clients.add(client);
      }
   }

   public static void unregisterClient(BIHttpCommClient client)
   {
      synchronized (clients)
      {
         clients.remove(client);
      }
   }

   public static List<BIHttpCommClient> getClients()
   {
      synchronized (clients)
      {
         return new ArrayList<>(clients);
      }
   }

   public static void registerServlet(BStringServlet servlet)
   {
      synchronized (servlets)
      {
         servlets.add(servlet);
      }
   }

   public static void unregisterServlet(BStringServlet servlet)
   {
      synchronized (servlets)
      {
         servlets.remove(servlet);
      }
   }

   public static List<BStringServlet> getServlets()
   {
      synchronized (servlets)
      {
         return new ArrayList<>(servlets);
      }
   }

   /**
    * Because this is a set, registering the same instance twice keeps a single entry, and one
    * unregister call removes it.
    */
   private static final Set<BIHttpCommClient> clients = new HashSet<>();
   private static final Set<BStringServlet> servlets = new HashSet<>();
}
