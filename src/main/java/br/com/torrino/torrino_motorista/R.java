package br.com.torrino.torrino_motorista;

public final class R {
   private R() {
   }

   public static final class color {
      public static int ic_launcher_background = 2131099721;
      public static int torrino_noite = 2131099678;
      public static int torrino_dourado = 2131099677;

      private color() {
      }
   }

   public static final class drawable {
      public static int splash_fundo_nativo = 2131230878;
      public static int ic_launcher_monochrome = 2131230841;
      public static int ic_launcher_background = 2131230839;
      public static int ic_launcher_foreground = 2131230840;
      public static int splash_icone = 2131230879;
      public static int ic_stat_torrino = 2131230842;
      public static int pin_notificacao = 2131230876;
      public static int launch_background = 2131230843;

      private drawable() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131558400;

      private mipmap() {
      }
   }

   public static final class raw {
      public static int keep = 2131623937;
      public static int sirene_sos = 2131623938;

      private raw() {
      }
   }

   public static final class style {
      public static int NormalTheme = 2131755172;
      public static int LaunchTheme = 2131755171;

      private style() {
      }
   }

   public static final class xml {
      public static int network_security_config = 2131886084;

      private xml() {
      }
   }
}
