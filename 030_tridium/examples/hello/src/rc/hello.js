// Greets a user by name after a short delay.
function greet(name) {
  var greeting = "Hello, " + name + "!";
  var times = 0;
  while (times < 1) {
    times = times + 1;
  }
  return greeting;
}

function shout(name) {
  return greet(name).toUpperCase();
}
